/*
 * Bundles the user, token, search and paging fields as strings, with limit preset to 10.
 */
package com.pribenix.apublic.api.shop

data class StudentListRequest(
    val user_id: String = "",
    val token: String = "",
    val keywords: String = "",
    val page: String = "",
    val limit: String = "10"
)
