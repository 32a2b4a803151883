/*
 * Pairs a code and msg with one product's ProductData, which cannot be null here.
 */
package com.pribenix.apublic.api.shop

data class ProductDetailBean(
    val code: String,
    val `data`: ProductData,
    val msg: String
)
