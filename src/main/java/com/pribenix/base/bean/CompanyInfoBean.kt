/*
 * Holds one office's id, name, image URL and descriptive text as strings.
 */
package com.pribenix.base.bean

data class CompanyInfoBean(
    val office_id: String,
    val office_name: String,
    val office_img_url: String,
    val office_info: String
)
