package com.pribenix.apublic.api

/**
 * 获取我的信息的接口
 * */
data class APPMeRequestContent(
    var user_id: String = "YOUR_USER_ID",
    var token: String = "YOUR_TOKEN",
    var user_type: String = "0"
)
