/*
 * Teacher time-slot request body, which TeacherApiHelper sends both to apply for a slot and to
 * cancel one.
 */
package com.pribenix.apublic.api.category

data class ApplyTeacherTimeRequestContent(
    val token: String = "",
    val user_id: String = "",
    val user_type: String = "",
    val id: String = "",
    val order_id: String = "",
    val lesson_type: String = "",
    val lesson_id: String = ""
)
