/*
 * Carries user id, token and user type, each defaulting to empty.
 */
package com.pribenix.apublic.classhour

data class ClassHourTimeContent(var user_id: String = "",
                                var token: String = "",
                                var user_type: String = "")
