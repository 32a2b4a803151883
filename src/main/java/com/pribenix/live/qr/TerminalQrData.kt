/*
 * Carries the QR code image field from the response's data object.
 */
package com.pribenix.live.qr

data class TerminalQrData(
    val qrcode_img: String
)
