/*
 * Names a lesson and a student for one request, and all four fields default to empty strings.
 */
package com.pribenix.apublic.api.comment

data class CommentRequestContent(
    val user_id : String ="",
    val token  : String = "",
    val lesson_id : String = "",
    val student_id : String = ""
)
