/*
 * Holds one course record as it arrives, mostly as strings, with nullable product_type as the only
 * optional value.
 */
package com.pribenix.apublic.api.course

import java.io.Serializable

/**
 * Java serialization of a Course also needs every ProductTags element in product_tags to be
 * Serializable.
 */
data class Course(

    val id: String,
    val product_name: String,
    val teacher_name: String,
    val product_price: String,
    val product_img_url: String,
    val product_count: String,
    val product_status: String,
    val visit_count: String,
    val check_status: String,
    val lesson_type: String,
    val office_name: String,
    val product_id: String,
    val product_teacher: String,
    val product_type: String?,
    val rownumber: String,
    val category_name: String,
    val product_tags: List<ProductTags>


) : Serializable
