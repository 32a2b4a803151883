/*
 * Holds one teacher row of string fields; being Serializable lets instances pass through Java
 * object serialization.
 */
package com.pribenix.apublic.api.shop

import java.io.Serializable

data class TeacherList(
    val id: String,
    val rownumber: String,
    val user_avatar: String,
    val user_info: String,
    val user_name: String
) : Serializable
