package com.pribenix.apublic.api.address

//地址列表-请求体
data class AddressListRequest(
    val token: String="",
    val user_id: String=""
)
