/*
 * Holds course price query parameters as read-only strings, each with a default value.
 */
package com.pribenix.apublic.api.course

data class CoursePriceRequestContent(
    val user_id: String = "",
    val token: String = "",
    val user_type: String = "",
    val product_id: String = "",
    val one_id: String = "",
    val level_id: String = "",
    val time_id: String = ""
)
