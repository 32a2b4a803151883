/*
 * One comment record holding five _points values as strings plus comment_content; every field
 * defaults to an empty string, so an instance can be built even when values are missing.
 */
package com.pribenix.apublic.api.comment

data class CommentResponse(
    val user_id : String = "",
    val product_id : String = "",
    val lesson_id : String = "",
    val student_id : String = "",
    val fingering_points: String = "",
    val rhythm_points: String = "",
    val music_points: String = "",
    val high_points: String = "",
    val complete_points: String = "",
    val comment_content: String = "",
)
