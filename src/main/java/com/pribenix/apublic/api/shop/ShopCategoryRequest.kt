/*
 * Category list request body whose fields default to empty strings.
 */
package com.pribenix.apublic.api.shop

data class ShopCategoryRequest(
    val token: String="",
    val user_id: String="",
    val index_flag: String="",
)
