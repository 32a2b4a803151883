/*
 * Holds user_id, user_img_url, user_name and user_sig strings as one serializable, non-null
 * record.
 */
package com.pribenix.base.http.bean

import java.io.Serializable

data class TeacherUser(
        val user_id: String,
        val user_img_url: String,
        val user_name: String,
        val user_sig: String
) : Serializable
