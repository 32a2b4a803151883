/*
 * Holds one entry of Data's course_teacher_list, with every field, counts and prices included,
 * typed as String.
 */
package com.pribenix.student.api

data class CourseTeacher(
    val product_count: String,
    val product_id: String,
    val product_img_url: String,
    val product_name: String,
    val product_price: String,
    val product_teacher: String,
    val rownumber: String
)
