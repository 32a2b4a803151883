/*
 * User profile fields plus an about-us page URL and message count, all Strings.
 */
package com.pribenix.base.bean

data class AppMeBean(
    val aboutus_html_url: String,
    val msg_count: String,
    val user_avatar: String,
    val user_identify_img: String,
    val user_name: String,
    val user_phone: String
)
