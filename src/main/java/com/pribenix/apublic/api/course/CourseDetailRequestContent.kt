/*
 * Names which product's detail to fetch for which user, and both fields default to empty.
 */
package com.pribenix.apublic.api.course

data class CourseDetailRequestContent(
    val user_id: String = "",
    val product_id: String = ""
)
