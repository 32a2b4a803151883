/*
 * Wraps one CourseDetail with the server's code and msg strings.
 */
package com.pribenix.apublic.api.course

data class CourseDetailResponse(
    val code: String,
    val data: CourseDetail,
    val msg: String
)
