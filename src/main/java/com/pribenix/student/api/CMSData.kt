/*
 * One CMS entry from a list response, with every field, counts and times included, kept as a
 * string.
 */
package com.pribenix.student.api

data class CMSData(
    val rownumber: String,
    val id: String,
    val cms_type: String,
    val cms_title: String,
    val cms_content: String,
    val cms_url: String,
    val cms_img_url: String,
    val hits: String,
    val create_time: String
)
