/*
 * Pairs one student's details with their LessonDetail list, which has no default and must be
 * supplied.
 */
package com.pribenix.apublic.api.shop

data class UserDetailContent(
    val student_id: String = "",
    val student_name: String = "",
    val student_img_url: String = "",
    val student_plan: String = "",
    val lesson_list: ArrayList<LessonDetail>
)
