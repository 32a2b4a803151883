package com.pribenix.apublic.api.login

import com.google.gson.annotations.SerializedName

/**
 * @Description: 短信接口请求参数类
 */
data class SmsRequestContent (
    @SerializedName("user_mobile") val phone :String = "",
    val user_id :String = "",
    val token: String = ""
)
