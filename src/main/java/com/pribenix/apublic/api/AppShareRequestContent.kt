package com.pribenix.apublic.api

/**
 * 获取分享信息的接口
 * */
data class AppShareRequestContent(
    var user_id: String = "",
    var token: String = "",
    var user_type: String = "1"
)
