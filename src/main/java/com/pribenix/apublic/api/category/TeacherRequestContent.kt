/*
 * Holds token, user, teacher, order and lesson identifiers for one request; every field defaults
 * to empty.
 */
package com.pribenix.apublic.api.category

data class TeacherRequestContent(
    val token: String = "",
    val user_id: String = "",
    val teacher_id: String = "",
    val user_type: String = "",
    val order_id: String = "",
    val lesson_type: String="",
);
