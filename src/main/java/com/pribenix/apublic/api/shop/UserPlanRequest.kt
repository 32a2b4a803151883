/*
 * Pairs user_id and token with a student id and plan text; all fields default to empty strings.
 */
package com.pribenix.apublic.api.shop

data class UserPlanRequest(
    val user_id: String = "",
    val token: String = "",
    val student_id: String = "",
    val plan_content: String = ""
)
