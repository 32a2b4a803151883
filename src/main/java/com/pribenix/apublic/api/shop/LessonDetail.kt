/*
 * Holds one lesson and its teacher; every field defaults to an empty string.
 */
package com.pribenix.apublic.api.shop

data class LessonDetail(
    val lesson_id: String = "",
    val lesson_name: String = "",
    val lesson_time: String = "",
    val lesson_evaluate: String = "",
    val teacher_img_url: String = "",
    val teacher_name: String = ""
)
