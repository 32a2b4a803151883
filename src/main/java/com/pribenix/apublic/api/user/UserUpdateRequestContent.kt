/*
 * Carries the fields of a user update request as strings, each with a default so any can be
 * omitted.
 */
package com.pribenix.apublic.api.user

data class UserUpdateRequestContent(
    val token: String = "",

    val user_id: String = "",

    val user_type: String = "",
    val user_name: String = "",
    val user_avatar: String = "",
    val user_phone: String = "",
    val office_id: String = ""
)
