/*
 * Top-level category node parsed from the category list; its cats list holds the second-level
 * categories.
 */
package com.pribenix.apublic.api.category

data class RootCate(
    val id: String,
    val category_name: String,
    val category_level: String, //级别
    val category_img: String,
    val category_big_img: String,
    val parent_id: String,
    val cats: List<SecondCate>
)
