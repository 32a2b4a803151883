/*
 * One page of results plus paging counts; out T allows covariant assignment.
 */
package com.pribenix.base.http.bean

data class Page<out T>(
        val totalCount: Int,
        val pageSize: Int,
        val totalPage: Int,
        val currPage: Int,
        val list: List<T>
)
