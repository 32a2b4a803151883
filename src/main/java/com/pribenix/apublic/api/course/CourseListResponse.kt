/*
 * Pairs a status code and message with a list of Course items.
 */
package com.pribenix.apublic.api.course

data class CourseListResponse(
        val code: String,
        val data: List<Course>,
        val msg: String
)
