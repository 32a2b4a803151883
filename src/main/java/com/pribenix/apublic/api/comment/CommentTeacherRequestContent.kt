/*
 * Carries one teacher evaluation of a student's lesson (five scores and a text comment), with
 * every score held as a string rather than a number.
 */
package com.pribenix.apublic.api.comment

/**
 * Every field defaults to an empty string, so a caller may name only the fields it sets.
 */
data class CommentTeacherRequestContent(
    val user_id: String = "",
    val token: String = "",
    val order_id: String = "",
    val product_id: String = "",//玉图课程id
    val lesson_id: String = "",//玉图课程节课id
    val student_id: String = "",//学生id
    val fingering_points: String = "",//指法得分
    val rhythm_points: String = "",//节奏得分
    val music_points: String = "",//乐感得分
    val high_points: String = "",//音准得分
    val complete_points: String = "",//完整得分
    val comment_content: String = ""//评价内容
)
