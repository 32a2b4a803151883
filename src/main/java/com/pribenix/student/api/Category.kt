/*
 * Holds a category's image, name, id, is_more and rownumber, all as strings.
 */
package com.pribenix.student.api

data class Category(
    val category_img: String,
    val category_name: String,
    val id: String,
    val is_more: String,
    val rownumber: String
)
