/*
 * Reply whose data is a plain string list, beside code and message.
 */
package com.pribenix.apublic.classhour

data class ClassHourTimeResponse(val code: String,
                                 val data: List<String>,
                                 val msg: String)
