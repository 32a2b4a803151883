/*
 * Holds the terminal record nested in TerminalTvInfoResponse; every field is a non-null String,
 * dates and identifiers included.
 */
package com.pribenix.live.qr

data class TerminalTvInfoData(
    val create_date: String,
    val del_flag: String,
    val play_user_id: String,
    val room_number: String,
    val rownumber: String,
    val terminal_code: String,
    val terminal_id: String,
    val terminal_qrcode: String,
    val update_date: String,
    val user_id: String,
    val user_sig: String,
    val user_type: String
)
