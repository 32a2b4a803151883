/*
 * Carries credentials, USER_TYPE, MOBILE_TYPE as phone_type, and app_rank, which defaults to
 * empty.
 */
package com.pribenix.apublic.api

data class UpdateRequestContent(
    var user_id: String = "YOUR_USER_ID",
    var token: String = "YOUR_TOKEN",
    var user_type: String = USER_TYPE,
    //手机备注
    var phone_type: String = MOBILE_TYPE,
    var app_rank: String = ""
)
