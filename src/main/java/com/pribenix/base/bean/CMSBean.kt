/*
 * Content item implementing Serializable; all fields are Strings, and appid plus the four share
 * fields default to empty when omitted.
 */
package com.pribenix.base.bean

import java.io.Serializable

data class CMSBean(
    val rownumber: String,
    val id: String,
    val cms_type: String,
    val cms_title: String,
    val cms_content: String,
    val cms_url: String,
    val cms_img_url: String,
    val hits: String,
    val create_time: String,
    val appid: String = "",
    val share_url: String = "",
    val share_title: String = "",
    val share_content: String = "",
    val share_img_url: String = ""

):Serializable
