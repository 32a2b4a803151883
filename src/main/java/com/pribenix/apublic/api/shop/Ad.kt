/*
 * Holds one ad entry: its picture link, row number and web link.
 */
package com.pribenix.apublic.api.shop

data class Ad(
        val pic_url: String,
        val rownumber: String,
        val web_url: String
)
