/*
 * Immutable holder of four strings with generated equality and copy.
 */
package com.pribenix.base.bean

data class TeacherWeek(
    val status: String,
    val txt: String,
    val type: String,
    val week: String
){

}
