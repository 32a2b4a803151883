/*
 * Immutable category record whose son_cats field nests its child ThirtyCate entries.
 */
package com.pribenix.base.bean

data class SecondCate(
    val id: String,
    val category_name: String,
    val category_level: String,
    val category_img: String,
    val parent_id: String,
    val son_cats: List<ThirtyCate>
)
