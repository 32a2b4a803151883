/*
 * Groups a user ID, token and office ID, each defaulting to an empty string.
 */
package com.pribenix.apublic.api.shop

data class OrganDetailRequestContent(
    val user_id: String = "",
    val token: String = "",
    val office_id: String = ""
)
