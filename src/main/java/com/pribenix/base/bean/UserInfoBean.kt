/*
 * Holds one user's account record as immutable strings: profile, status, a token with its expiry
 * time, and the linked office.
 */
package com.pribenix.base.bean

data class UserInfoBean(
    val id: String,
    val user_avatar: String,
    val user_name: String,
    val user_phone: String,
    val user_type: String,
    val share_code: String,
    val user_status: String,
    val registration_id: String,
    val token: String,
    val expiry_time: String,
    val office_code: String,
    val office_name: String,
    val office_id: String,
)
