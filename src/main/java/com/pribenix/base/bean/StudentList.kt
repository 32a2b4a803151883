/*
 * Holds one student's id, image URL, name and phone, and is Java-serializable.
 */
package com.pribenix.base.bean

import java.io.Serializable

data class StudentList(
    val student_id: String,
    val student_img_url: String,
    val student_name: String,
    val user_phone: String
) : Serializable
