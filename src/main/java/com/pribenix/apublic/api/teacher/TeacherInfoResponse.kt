/*
 * Wraps a single TeacherInfo payload together with string code and msg fields.
 */
package com.pribenix.apublic.api.teacher

data class TeacherInfoResponse(
    val code: String,
    val data: TeacherInfo,
    val msg: String
)
