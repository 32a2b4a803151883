/*
 * Holds one update record; every field, even must_be_update and rownumber, is a String.
 */
package com.pribenix.apublic.api.update

data class UpdateInfo(
    val app_name: String,
    val app_rank: String,
    val app_url: String,
    val app_version: String,
    val id: String,
    val must_be_update: String,
    val phone_type: String,
    val rownumber: String,
    val update_content: String
)
