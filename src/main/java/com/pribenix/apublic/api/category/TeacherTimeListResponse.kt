package com.pribenix.apublic.api.category

/**
 * A teacher's bookable lesson dates; code and msg are strings.
 */
data class TeacherTimeListResponse(
    val code: String,
    val `data`: List<TeacherDate>,
    val msg: String
)
