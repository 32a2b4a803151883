/*
 * Bundles credentials, user type, lesson_id and product_id as mutable fields, each with a default
 * value.
 */
package com.pribenix.apublic.api

data class LessonDetailRequestContent(
    var user_id: String="PLATFORM_ID_PLACEHOLDER", //平台唯一识别码
    var token: String="TOKEN_PLACEHOLDER", //访问令牌
    var user_type: String="1", //用户类型
    var lesson_id: String="", //课节id
    var product_id: String=""
)
