/*
 * Holds one lesson record: its timing, status, type, product, teacher and student details as
 * strings, plus the student list.
 */
package com.pribenix.base.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Only teacher_evaluate is a var and can change after construction. Java serialization of this
 * object also serializes each StudentList in student_list.
 */
data class StudyData (
    val id: String,
    val is_evaluate: String,
    var  teacher_evaluate: String,
    val lesson_end: String,
    val lesson_id: String,
    val lesson_name: String,
    val lesson_start: String,
    val lesson_status: String,
    val lesson_status_name: String,
    val lesson_type_name: String,
    val lesson_time: String,
    val lesson_times: String,
    val product_id: String,
    val product_name: String,
    val rownumber: String,
    val teacher_id: String,
    val user_avatar: String,
    val user_id: String,
    val user_name: String,
    val lesson_type:String,
    val lesson_online:String,
    val student_list: ArrayList<StudentList>

):Serializable
