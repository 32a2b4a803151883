/*
 * Holds a course tag's id, name and chosen state as strings.
 */
package com.pribenix.apublic.api.course

data class CourseTag(
    val id: String,
    val tag_name: String,
    val is_choose: String
)
