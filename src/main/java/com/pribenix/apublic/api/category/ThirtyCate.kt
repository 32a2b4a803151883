/*
 * Deepest category level; unlike the upper levels it carries no child list.
 */
package com.pribenix.apublic.api.category

data class ThirtyCate(
    val id: String,
    val category_name: String,
    val category_level: String,
    val category_img: String,
    val parent_id: String
)
