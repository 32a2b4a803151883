/*
 * Settings reply wrapper holding the status code, the message and the Data payload.
 */
package com.pribenix.apublic.setting

data class SettingResponse (
    val code: String ,
    val data: Data ,
    val msg: String
)
