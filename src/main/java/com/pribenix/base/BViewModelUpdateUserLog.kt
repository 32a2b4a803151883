/*
 * Sends log_address, device_px and net_status through ProjectData on the IO dispatcher and ignores
 * the result; any thrown exception is dropped without feedback.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.addUserLogRequest(
    log_address: String?,
    device_px: String?,
    net_status: String?
) {
    try {
        withContext(Dispatchers.IO) {
            ProjectData.updateUserLog(log_address, device_px, net_status)
        }
    } catch (_: Exception) {
    }
}
