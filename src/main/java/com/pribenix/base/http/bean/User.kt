/*
 * Same four non-null string fields as TeacherUser, but a separate serializable type.
 */
package com.pribenix.base.http.bean

import java.io.Serializable

data class User(
        val user_id: String,
        val user_img_url: String,
        val user_name: String,
        val user_sig: String
) : Serializable
