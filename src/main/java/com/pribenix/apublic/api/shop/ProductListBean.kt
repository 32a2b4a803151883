/*
 * Describes one product list entry, with every field, including prices, counts and image sizes,
 * held as a non-null String.
 */
package com.pribenix.apublic.api.shop

/**
 * Numeric values such as eproduct_price or img_width must be parsed before any arithmetic.
 */
data class ProductListBean(
    val category_id: String,
    val check_status: String,
    val create_date: String,
    val eproduct_count: String,
    val eproduct_img_url: String,
    val eproduct_name: String,
    val eproduct_old_price: String,
    val eproduct_price: String,
    val eproduct_specs: String,
    val eproduct_status: String,
    val eshop_id: String,
    val id: String,
    val img_height: String,
    val img_width: String,
    val is_new: String,
    val office_id: String,
    val rownumber: String,
    val share_percent: String,
    val sort_id: String,
    val visit_count: String
)
