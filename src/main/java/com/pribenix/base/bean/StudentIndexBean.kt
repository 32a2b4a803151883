/*
 * Groups a help page URL, AdBean list and CompanyInfoBean into one value.
 */
package com.pribenix.base.bean

data class StudentIndexBean(
    val help_html_url: String,
    val ad_list: List<AdBean>,
    val company_info: CompanyInfoBean
)
