/*
 * Holds one lesson's details as a single immutable value: lesson timing, product, room, teacher
 * and user fields as strings, plus lists of StudentUser and TeacherUser entries.
 */
package com.pribenix.apublic.study

import com.pribenix.base.bean.TeacherUser

/**
 * All properties are non-null, and times stay as strings; being a data class, equals, hashCode and
 * copy cover every one of these properties.
 */
data class StudyDetailData(
        val lesson_date: String,
        val lesson_end: String,
        val lesson_id: String,
        val lesson_name: String,
        val lesson_start: String,
        val lesson_time: String,
        val product_id: String,
        val product_img_url: String,
        val product_info: String,
        val product_name: String,
        val room_number: String,
        val student_user: List<StudentUser>,
        val teacher_id: String,
        val teacher_img_url: String,
        val teacher_info: String,
        val teacher_name: String,
        val teacher_user: List<TeacherUser>,
        val user_id: String,
        val user_img_url: String,
        val user_name: String,
        val room_type: String,
        val lead_time: String,
        val lesson_type: String
)
