package com.pribenix.apublic.api.login

//用户地址信息
data class UserLogAddressContent(
    val user_id: String = "",
    val user_lng: String = "",
    val user_lat: String = "",
    val user_address: String = ""
)
