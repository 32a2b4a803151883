/*
 * Wraps a code and msg String around a list of ReasonLDetailBean entries.
 */
package com.pribenix.base.bean

data class ReasonListBean(
    val code: String,
    val data: List<ReasonLDetailBean>,
    val msg: String
)
