/*
 * Immutable five-string record; parent_id is a plain string, not an object reference.
 */
package com.pribenix.base.bean

data class ThirtyCate(
    val id: String,
    val category_name: String,
    val category_level: String,
    val category_img: String,
    val parent_id: String
){

}
