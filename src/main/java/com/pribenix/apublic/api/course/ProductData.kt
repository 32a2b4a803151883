/*
 * Holds only product_id; ProductAddResponse nests it as its data field.
 */
package com.pribenix.apublic.api.course

data class ProductData(
    val product_id: String
)
