/*
 * Holds one list row as eleven read-only strings; even the count and point fields stay text for
 * callers to parse.
 */
package com.pribenix.base.bean

data class OrganListBean(
    val rownumber: String,
    val id: String,
    val parent_id: String,
    val name: String,
    val img_url: String,
    val office_info: String,
    val evaluate_point: String,
    val lesson_count: String,
    val teacher_count: String,
    val student_count: String,
    val code: String
)
