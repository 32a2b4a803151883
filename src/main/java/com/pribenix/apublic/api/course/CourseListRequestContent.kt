/*
 * Holds course list query parameters as strings; paging defaults to page 1 with 10 items.
 */
package com.pribenix.apublic.api.course

/**
 * All fields are vars with defaults, so callers set only the filters they use.
 */
data class CourseListRequestContent(
        var user_id: String = "",
        var token: String = "",
        var user_type: String = "1",
        var category_id: String = "",
        var course_level: String = "",
        var order_type: String = "",
        var keywords: String = "",
        var page: String = "1",
        var limit: String = "10",
        var lesson_type: String = "1",
        var product_status: String = "",
        var office_id: String = "",
        var teacher_id: String = ""
)
