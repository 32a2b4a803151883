/*
 * Settings payload with the support phone number and a version string.
 */
package com.pribenix.apublic.setting

data class Data (
    val app_phone: String ,
    val app_version: String
)
