/*
 * Carries a result code, a message string and a list of RealCourseTag entries.
 */
package com.pribenix.apublic.api.course

data class CourseTagsResponse(
    val code: String,
    val data: List<RealCourseTag>,
    val msg: String
)
