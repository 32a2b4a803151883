package com.pribenix.student.api.home.order

/**
 * 产品
 */
data class product(
    val product_id: String="",
    val product_price: String="",
    val product_count: String="",
    val product_name: String="",
    val product_img_url: String="",
)
