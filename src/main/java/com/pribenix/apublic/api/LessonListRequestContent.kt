package com.pribenix.apublic.api

/**
 * page is an Int but limit is a String. Defaults ask for page 1, ten rows, lesson_status "0";
 * unused filters stay empty, never null.
 */
data class LessonListRequestContent(
    var user_id: String="PLATFORM_ID_PLACEHOLDER", //平台唯一识别码
    var token: String="TOKEN_PLACEHOLDER", //访问令牌
    var user_type: String="1", //用户类型
    var page: Int=1, //页码
    var limit: String="10", //每页显示行数
    var keywords: String="", //搜索关键字
    var lesson_status: String="0", //课节状态
    var start_date: String="", //开始时间
    var end_date: String="", //结束时间
    var online: String="", //线上/线下

    var lesson_type: String="", //课节类型
    var sort_type: String="" //排序
)
