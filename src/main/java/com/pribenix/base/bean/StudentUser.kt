/*
 * Holds a user's QR code image, id, user_sig and name, and is Java-serializable.
 */
package com.pribenix.base.bean

import java.io.Serializable

data class StudentUser(
    val qrcode_img: String,
    val user_id: String,
    val user_sig: String,
    val user_name: String
) :Serializable
