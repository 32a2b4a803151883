/*
 * Holds one type id and its type name, both as String values.
 */
package com.pribenix.base.bean

data class ReasonLDetailBean(
    val type_id: String,
    val type_name: String
)
