/*
 * Forwards a terminal QR code request to the API helper and returns its response unchanged.
 */
package com.pribenix.live.qr

import com.pribenix.live.ApiHelper
import com.pribenix.live.TerminalQrCodeContent

class TerminalQrCodeRepository(private val helper: ApiHelper) {
    suspend fun getTerminalQrCode(requestContent: TerminalQrCodeContent): TerminalQrCodeResponse = helper.getTerminalQrCode(requestContent)
}
