package com.pribenix.base.http.bean

import com.pribenix.base.bean.LessonDetails
import java.io.Serializable

/**
 * The LessonDetails payload: one lesson with its room, its students and teachers, and one
 * LessonDetails record per student. Serializable, since the live screens get it as an intent
 * extra. Numbers are strings; room_number, sdkappld and yuntuvideo are parsed with toInt().
 */
data class LessonDetailBean(
    val id: String,
    val lesson_type: String,
    val lesson_type_name: String,
    val lesson_online: String,
    val lesson_status: String,
    val lesson_status_name: String,
    val lesson_start: String,
    val lesson_time: String,
    val course_duration: String,
    val lead_time: String,
    val room_number: String,
    val room_type: String,
    val window_count: String,
    val sdkappld: String,
    val yuntuvideo: String,
    val product_name: String,
    val video_time: String,
    val appid: String,
    val share_url: String,
    val share_title: String,
    val share_content: String,
    val share_img_url: String,
    val student_tips: String,
    val teacher_tips: String,
    val student_user: List<StudentUser>,
    val teacher_user: List<TeacherUser>,
    val lesson_details: List<LessonDetails>
) : Serializable
