/*
 * Holds one category's id, name and product count, all as strings.
 */
package com.pribenix.base.bean

data class Cat(
    val cat_id: String,
    val cat_name: String,
    val product_count: String
)
