/*
 * Holds a terminal QR code's four mutable string fields, all empty by default.
 */
package com.pribenix.live

data class TerminalQrCodeContent(
    var user_id: String = "",
    var token: String = "",
    var user_type: String = "",
    var terminal_code: String = ""
)
