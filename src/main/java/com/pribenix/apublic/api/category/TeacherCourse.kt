/*
 * Course listing entry in which every field, including the price, is a required string.
 */
package com.pribenix.apublic.api.category

data class TeacherCourse(
    val id: String,
    val product_name: String,
    val teacher_name: String,
    val product_price: String,
    val product_img_url: String
)
