package com.pribenix.apublic.api

/**
 * 进入课堂（签到）的接口
 * */
data class CheckInClassRequestContent(
    var user_id: String = "", //平台唯一识别码
    var token: String = "", //访问令牌
    var user_type: String = "1", //用户类型
    var lesson_id: String = "" //课节id
)
