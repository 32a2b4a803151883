package com.pribenix.apublic.study

/**
 * Not Serializable, unlike StudentList, so it cannot go into an Intent as a Serializable extra.
 */
data class StudentUser(
    val qrcode_img: String,
    val user_id: String,
    val user_sig: String,
    val user_name: String
)
