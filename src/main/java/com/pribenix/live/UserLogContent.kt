/*
 * Holds read-only user log details: the log file's address, the device's system name, system
 * version, model and resolution, the app version and the network status, all strings empty by
 * default.
 */
package com.pribenix.live

data class UserLogContent(/*用户id*/ val user_id: String = "",
                                /*日志文件地址*/ val log_address: String = "",
                                /*终端设备操作系统名称*/ val device_system_name: String = "",
                                /*终端设备操作系统版本*/ val device_system_version: String = "",
                                /*终端设备型号*/ val device_brand: String = "",
                                /*终端设备分辨率*/ val device_px: String = "",
                                /*本次版本号*/ val app_version: String = "",
                                /*本次网络状态*/ val net_status: String = "")
