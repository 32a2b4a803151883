/*
 * Holds a product's count, id, image, name, price, teacher, type, office name and row number, all
 * as strings, so numbers need parsing.
 */
package com.pribenix.student.api

data class CourseRecommend(
    val product_count: String,
    val product_id: String,
    val product_img_url: String,
    val product_name: String,
    val product_price: String,
    val product_teacher: String,
    val rownumber: String,
    val office_name: String,
    val product_type: String
)
