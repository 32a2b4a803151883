/*
 * Serializable record of a student's id, image URL and name, so it can travel in Intent extras.
 */
package com.pribenix.apublic.study

import java.io.Serializable

data class StudentList(
    val student_id: String,
    val student_img_url: String,
    val student_name: String
):Serializable
