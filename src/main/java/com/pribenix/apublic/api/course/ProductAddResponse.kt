/*
 * Reply structure with a code, a message, and ProductData wrapping product_id.
 */
package com.pribenix.apublic.api.course

data class ProductAddResponse(
    val code: String,
    val data: ProductData,
    val msg : String
)
