/*
 * Holds a user id and a terminal code, both defaulting to empty.
 */
package com.pribenix.live

data class QRCodeLogContent(
    val user_id: String = "",
    val terminal_code: String = ""
)
