/*
 * user_type defaults to "0", not USER_TYPE, and terminal_code, play_user_id and room_number also
 * default to "0".
 */
package com.pribenix.apublic.api

data class TerminalScanUpdateRequestContent(
    var user_id: String = "YOUR_USER_ID",
    var token: String = "YOUR_TOKEN",
    var user_type: String = "0",
    var terminal_code: String = "0",//二维码内容
    var play_user_id: String = "0",//所属用户ID
    var room_number: String = "0"
)
