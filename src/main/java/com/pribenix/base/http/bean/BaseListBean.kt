/*
 * Wraps a Page of items with a message and status code.
 */
package com.pribenix.base.http.bean

data class BaseListBean<out T>(
    val msg: String,
    val code: Int,
    val page: Page<T> //列表返回
)
