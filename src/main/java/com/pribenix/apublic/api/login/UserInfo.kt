/*
 * Holds a user's profile, token with expiry time and office details, all as read-only strings.
 */
package com.pribenix.apublic.api.login

/**
 * There are no defaults, so all thirteen fields must be passed when constructing it.
 */
data class UserInfo(
    val id: String,
    val user_avatar: String,
    val user_name: String,
    val user_phone: String,
    val user_type: String,
    val share_code: String, //邀请码
    val user_status: String,
    val registration_id :String,
    val token: String,
    val expiry_time: String,
    val office_code :String,
    val office_name : String,
    val office_id : String
)
