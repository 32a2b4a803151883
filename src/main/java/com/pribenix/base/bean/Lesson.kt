/*
 * Holds one lesson's name, type, time, teacher and evaluation text, plus lists of evaluation
 * images and videos; every other field is a string.
 */
package com.pribenix.base.bean

data class Lesson(
    val evaluate_imgs: List<EvaluateImg>,
    val evaluate_videos: List<VideoUpdateBean>,
    val lesson_evaluate: String,
    val lesson_id: String,
    val lesson_name: String,
    val lesson_online_name: String,
    val lesson_time: String,
    val lesson_type_name: String,
    val teacher_img_url: String,
    val teacher_name: String,
    val lesson_type: String,
)
