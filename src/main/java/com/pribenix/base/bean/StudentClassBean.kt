/*
 * Holds one student's course order with its lesson counts as strings; it is not Serializable.
 */
package com.pribenix.base.bean

/**
 * Data class equality and copy cover all ten fields.
 */
data class StudentClassBean(
    val order_id: String,
    val order_time: String,
    val order_status_name: String,
    val product_name: String,
    val total_count: String,
    val off_count: String,
    val on_count: String,
    val student_id: String,
    val lesson_id: String, //待补课的课节
    val lesson_type: String
) {


}
