/*
 * Wraps one TerminalTvInfoData with a code and message string.
 */
package com.pribenix.live.qr

data class TerminalTvInfoResponse(
    val code: String,
    val data: TerminalTvInfoData,
    val msg: String
)
