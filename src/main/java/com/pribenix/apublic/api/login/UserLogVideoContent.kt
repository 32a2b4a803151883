/*
 * Holds a user's video, student and teacher definition values as strings, each empty unless given.
 */
package com.pribenix.apublic.api.login

data class UserLogVideoContent (
    val user_id :String = "",
    val vedio_definition: String = "",
    val student_definition :String = "",
    val teacher_definition :String = ""
)
