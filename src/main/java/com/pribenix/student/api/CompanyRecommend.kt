/*
 * Holds an office's id, image URL, info text and name, all as strings.
 */
package com.pribenix.student.api

data class CompanyRecommend(
    val office_id: String,
    val office_img_url: String,
    val office_info: String,
    val office_name: String
)
