/*
 * Immutable record of three strings, serializable through java.io.Serializable.
 */
package com.pribenix.base.bean

import java.io.Serializable

data class TeacherUser(
    val qrcode_img: String,
    val user_id: String,
    val user_sig: String
): Serializable{

}
