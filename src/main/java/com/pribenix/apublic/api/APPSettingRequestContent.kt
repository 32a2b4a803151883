package com.pribenix.apublic.api

/**
 *
 * 获取应用设置的接口
 * */
data class APPSettingRequestContent(
    var user_id: String = "YOUR_USER_ID",
    var token: String = "YOUR_TOKEN",
    var user_type: String = "1"
)
