package com.pribenix.live

/**
 * Every field has a default, so any subset can be set by name.
 */
data class LessonLogContent(
        val user_id:String="",
        val lesson_id:String="",
        val log_type:String="",
        val in_time:String="",
        val out_time:String=""
)
