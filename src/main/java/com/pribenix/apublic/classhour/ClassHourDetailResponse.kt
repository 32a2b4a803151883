/*
 * Detail reply whose data reuses the add-request shape, including weeks and times.
 */
package com.pribenix.apublic.classhour

data class ClassHourDetailResponse(
    val code: String,
    val data: ClassHourAddRequestContent,
    val msg: String
)
