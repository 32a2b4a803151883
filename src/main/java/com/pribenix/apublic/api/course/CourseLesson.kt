/*
 * Holds one lesson's id, name and time, each kept as text.
 */
package com.pribenix.apublic.api.course

data class CourseLesson (
    val id: String,
    val lesson_name: String,
    val lesson_time: String
)
