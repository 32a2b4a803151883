/*
 * The login request body, where user_type defaults to "1" and the other fields default to empty.
 */
package com.pribenix.apublic.api.login

data class LoginRequestContent(
    val user_phone: String = "",
    val sms_code: String = "",
    val user_type: String = "1",
    val from_user_code: String = ""
)
