/*
 * Credentials plus class-hour id; used for both delete and detail requests.
 */
package com.pribenix.apublic.classhour

data class ClassHourDeleteRequestContent(
    var user_id: String = "",
    var token: String = "",
    var user_type: String = "",
    var id: String = ""
)
