/*
 * Request body pairing the caller's user id, token and type with a lesson type, effective date,
 * id, and the chosen weeks and times.
 */
package com.pribenix.apublic.classhour

data class ClassHourUpdateRequestContent(var user_id: String = "",
                                         var token: String = "",
                                         var user_type: String = "",
                                         var lesson_type: String = "",
                                         var effective_date: String = "",
                                         var weeks: List<Week>,
                                         var times: List<Time>,
                                         var id: String = "")
