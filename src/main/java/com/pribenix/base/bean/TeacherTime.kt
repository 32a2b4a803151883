package com.pribenix.base.bean

/**
 * Groups a read-only list of Value entries under one time string.
 */
data class TeacherTime(
    val time: String,
    val value: List<Value>
)
