/*
 * Wraps the server reply as a code and msg string around the Data payload.
 */
package com.pribenix.student.api

data class StudentResponse(
    val code: String,
    val `data`: Data,
    val msg: String
)
