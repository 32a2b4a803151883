/*
 * Immutable holder of five string fields, carried as AppMeResponse's data payload.
 */
package com.pribenix.apublic.mine

data class AppMeData(
    val aboutus_html_url: String,
    val msg_count: String,
    val user_avatar: String,
    val user_name: String,
    val user_phone: String
)
