/*
 * Category record whose scalar fields, level and parent_id included, are all String, nesting a
 * list of SecondCate items.
 */
package com.pribenix.base.bean

data class RootCateBean(
    val id: String,
    val category_name: String,
    val category_level: String,
    val category_img: String,
    val category_big_img: String,
    val parent_id: String,
    val cats: List<SecondCate>
)
