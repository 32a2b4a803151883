/*
 * Immutable record of four strings, with data-class equality, hashing and copy.
 */
package com.pribenix.base.bean

data class Value(
    val status: String,
    val txt: String,
    val type: String,
    val week: String
)
