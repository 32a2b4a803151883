/*
 * Holds one user log entry as plain strings: user, address, device, app version and network
 * status, each defaulting to empty.
 */
package com.pribenix.apublic.api.login

data class UserLogContent (
    val user_id :String = "",
    val log_address: String = "",
    val device_system_name :String = "",
    val device_system_version :String = "",
    val device_brand :String = "",
    val device_px :String = "",
    val app_version :String = "",
    val net_status :String = ""
)
