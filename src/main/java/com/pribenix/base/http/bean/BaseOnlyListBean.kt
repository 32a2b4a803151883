/*
 * Wraps a plain, unpaged list of items with message and status code.
 */
package com.pribenix.base.http.bean

data class BaseOnlyListBean<out T>(
    val msg: String,
    val code: Int,
    val data: List<T>, //列表返回
)
