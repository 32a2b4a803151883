package com.pribenix.apublic.api.category

/**
 * Every field has a default, so this can be built without arguments.
 */
data class CategoryListRequestContent(
    val token: String = "", //用户 token
    val user_id: String = "", //用户ID
)
