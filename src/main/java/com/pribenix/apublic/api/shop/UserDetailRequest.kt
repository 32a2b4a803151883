/*
 * Paged lesson detail request; every field is a string, and limit defaults to "10".
 */
package com.pribenix.apublic.api.shop

data class UserDetailRequest(
    val user_id: String = "",
    val token: String = "",
    val lesson_id: String = "",
    val page: String = "",
    val limit: String = "10"
)
