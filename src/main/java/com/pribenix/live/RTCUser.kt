/*
 * Serializable RTC user with an id, an optional QR code image, a signature and a name.
 */
package com.pribenix.live

import java.io.Serializable

data class RTCUser(
    val userId: String,
    val qrCodeImage: String?,
    val userSig: String,
    val userName: String
): Serializable
