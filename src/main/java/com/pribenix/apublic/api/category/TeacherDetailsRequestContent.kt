/*
 * Token, user id and teacher id, each with a default so it can be omitted.
 */
package com.pribenix.apublic.api.category

data class TeacherDetailsRequestContent(
    val token: String = "",
    val user_id: String = "",
    val teacher_id: String = ""
)
