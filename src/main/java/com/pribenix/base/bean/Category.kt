/*
 * Category entry pairing an id with its display name.
 */
package com.pribenix.base.bean

data class Category(
        val category_id: String,
        val category_name: String

)
