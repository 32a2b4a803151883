/*
 * One ad entry; every field, including rownumber, is a String.
 */
package com.pribenix.base.bean

data class AdBean(
    val pic_url: String,
    val rownumber: String,
    val web_url: String
)
