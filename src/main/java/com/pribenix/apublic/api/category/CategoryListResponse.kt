/*
 * Response envelope holding a status code, a message and the list of top-level categories.
 */
package com.pribenix.apublic.api.category

data class CategoryListResponse(
    val code: String,
    val `data`: List<RootCate>,
    val msg: String
)
