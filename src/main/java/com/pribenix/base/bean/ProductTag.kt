/*
 * Pairs a tag id with its tag name, both kept as String.
 */
package com.pribenix.base.bean

data class ProductTag(
    val id: String,
    val tag_name: String
)
