/*
 * Holds one course listing, with every field stored as a non-null String, including counts, prices
 * and ids; Serializable lets instances be passed through Java serialization.
 */
package com.pribenix.apublic.api.shop

import java.io.Serializable

/**
 * As a data class, equals, hashCode, copy and toString cover all sixteen fields.
 */
data class CourseList(
    val office_name: String,
    val product_count: String,
    val product_id: String,
    val product_img_url: String,
    val product_name: String,
    val product_price: String,
    val product_teacher: String,
    val product_type: String,
    val rownumber: String,
    val category_name: String,
    val id: String,
    val teacher_name: String,
    val product_status: String,
    val visit_count: String,
    val check_status: String,
    val lesson_type: String
) : Serializable
