/*
 * Wraps one teacher details payload with a code string and a message.
 */
package com.pribenix.apublic.api.category

data class TeacherDetailsResponse(
    val code: String,
    val data: TeacherDetails,
    val msg: String
)
