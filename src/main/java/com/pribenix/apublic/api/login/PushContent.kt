/*
 * The push registration request, whose four string fields all default to empty.
 */
package com.pribenix.apublic.api.login

data class PushContent(
    val user_type: String = "",
    val user_id: String = "",
    val token: String = "",
    val registration_id: String = ""
)
