/*
 * Reply to a terminal QR code request, holding a status code, a message and the image data.
 */
package com.pribenix.live.qr

data class TerminalQrCodeResponse(
    val code: String,
    val data: TerminalQrData,
    val msg: String
)
