/*
 * Groups string constants in a companion object so they can be used without an instance: storage
 * keys prefixed hawk_, plus string codes for status, role, lesson type and order/user-info states.
 */
package com.pribenix.base

class ConstConfig {
    companion object {
        const val HAWK_VERSION: String = "hawk_version"  //保存版本号

        const val HAWK_USER_ID = "hawk_user_id"  //保存用户ID
        const val HAWK_USER_TYPE = "hawk_user_type"  //保存用户类型
        const val HAWK_USER_TOKEN = "hawk_user_token"  //保存用户TOKEN

        const val HAWK_SIGNATURE = "hawk_signature"  //保存签名

        const val HAWK_OFFICE_ID = "hawk_office_id"  //保存工作室ID
        const val HAWK_OFFICE_NAME = "hawk_office_name"  //保存工作室Name

        const val STATUS_ERROR = "-1"

        const val ROLE_TEACHER = "0"
        const val ROLE_STUDENT = "1"

        const val LESSON_ONLINE = "1"  // 在线课程
        const val LESSON_OFFLINE = "2"  //线下
        /**
         * LESSON_PARTNER equals LESSON_OFFLINE ("2") and LESSON_MAIN equals LESSON_ONLINE ("1"),
         * so comparing a value against these codes cannot tell either pair apart.
         */
        const val LESSON_PARTNER = "2"
        const val LESSON_MAIN = "1"


        const val STATUS_FINISH_ORDER_SUCCESS = "5"  //订单完成
        const val STATUS_USER_INFO = "6"  //用户信息
    }
}
