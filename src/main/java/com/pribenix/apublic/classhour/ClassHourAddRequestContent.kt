/*
 * Add-class-hour request: credentials, lesson type, effective date, plus the chosen weeks and
 * times.
 */
package com.pribenix.apublic.classhour

data class ClassHourAddRequestContent(
    var user_id: String = "",
    var token: String = "",
    var user_type: String = "",
    var lesson_type: String = "",
    var effective_date: String = "",
    var weeks: List<Week>,
    var times : List<Time>
)
