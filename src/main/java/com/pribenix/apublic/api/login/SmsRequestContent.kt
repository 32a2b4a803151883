package com.pribenix.apublic.api.login

/**
 * @Description: 短信接口请求参数类
 */
data class SmsRequestContent (
    val user_mobile :String = "",
    val user_id :String = "",
    val token: String = ""
)
