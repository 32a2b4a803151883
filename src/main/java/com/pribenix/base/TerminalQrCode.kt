/*
 * Requests a terminal's QR code on the IO dispatcher. Code "0" puts the image into
 * handleDataLiveData, and any other code sets loginInfoLiveData to null.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 终端二维码
suspend fun BViewModel.getTerminalQrCodeRequest(terminal_code:String) = try {
    val bean = withContext(Dispatchers.IO){ ProjectData.getTerminalQrCode(terminal_code) }
    if (bean.code == "0") {
        handleDataLiveData.value = bean.data.qrcode_img
    } else {
        loginInfoLiveData.value = null
    }
} catch (exception: Exception) { }
