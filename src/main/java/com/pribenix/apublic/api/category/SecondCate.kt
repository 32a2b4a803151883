/*
 * Second-level category whose son_cats list holds the third-level categories beneath it.
 */
package com.pribenix.apublic.api.category

data class SecondCate(
    val id: String,
    val category_name: String,
    val category_level: String,
    val category_img: String,
    val parent_id: String,
    val son_cats: List<ThirtyCate>
)
