/*
 * Keeps id and lesson_type read-only, while credentials, user_type and lesson_start stay mutable.
 */
package com.pribenix.apublic.api

data class LessonTimeUpdateRequestContent(
    val id: String="",
    var user_id: String="",
    var token: String="",
    var user_type: String="0",
    val lesson_type: String="",
    var lesson_start: String=""
)
