package com.pribenix.base.bean

/**
 * Bundles one teacher id with read-only lists of TeacherTime and TeacherWeek entries.
 */
data class TeacherTimeBean(
    val teacher_id: String,
    val teacher_time: List<TeacherTime>,
    val teacher_week: List<TeacherWeek>
)
