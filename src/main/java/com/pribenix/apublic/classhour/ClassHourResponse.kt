/*
 * Reply envelope: a status code and message around a ClassHourResponseContent payload.
 */
package com.pribenix.apublic.classhour

data class ClassHourResponse(val code: String,
                             val data: ClassHourResponseContent,
                             val msg: String)
