/*
 * Address-deletion request whose three fields all default to empty strings.
 */
package com.pribenix.apublic.api.address

data class DeleteAddressRequest(
    val token: String = "",
    val user_id: String = "",
    val id: String = ""
)
