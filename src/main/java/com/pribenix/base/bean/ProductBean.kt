/*
 * Immutable product record that keeps every scalar field as a String, including price, counts,
 * status and rownumber, so callers must parse them before doing arithmetic, alongside lists of Cat
 * and ProductTag entries.
 */
package com.pribenix.base.bean

data class ProductBean(
    val cat_list: List<Cat>,
    val category_name: String,
    val check_status: String,
    val id: String,
    val lesson_type: String,
    val office_name: String,
    val product_count: String,
    val product_img_url: String,
    val product_name: String,
    val product_price: String,
    val product_status: String,
    val product_tags: List<ProductTag>,
    val rownumber: String,
    val teacher_name: String,
    val visit_count: String
)
