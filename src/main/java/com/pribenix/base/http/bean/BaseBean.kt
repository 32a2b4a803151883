/*
 * Wraps a single response payload with its message and status code.
 */
package com.pribenix.base.http.bean

data class BaseBean<out T>(
    val msg: String,
    val code: Int,
    val result: T
)
