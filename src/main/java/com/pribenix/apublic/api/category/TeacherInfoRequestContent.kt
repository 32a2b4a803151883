/*
 * Carries a token and user id, both empty strings by default.
 */
package com.pribenix.apublic.api.category

data class TeacherInfoRequestContent(
    val token: String = "",
    val user_id: String = ""

);
