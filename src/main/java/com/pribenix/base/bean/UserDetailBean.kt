/*
 * Immutable record of twelve non-null strings plus one list of Lesson items.
 */
package com.pribenix.base.bean

/**
 * Generated equality compares lesson_list element by element, so identical contents compare equal.
 */
data class UserDetailBean(
    val date_begin: String,
    val date_recent: String,
    val date_reg: String,
    val exceed_percent: String,
    val lesson_list: List<Lesson>,
    val lesson_main: String,
    val lesson_sparring: String,
    val lesson_sum: String,
    val product_name: String,
    val student_id: String,
    val student_img_url: String,
    val student_name: String,
    val student_plan: String
){

}
