/*
 * Deletes an office through ProjectData on the IO dispatcher and posts "1" to handleDataLiveData
 * only when the reply code is "0"; other codes toast the server's msg.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.delOfficeRequest(officeId: String) {
        try {
            val data = withContext(Dispatchers.IO) {
                ProjectData.officeDelete(officeId)
            }
            if (data.code == "0") {
                handleDataLiveData.setValue("1")
            } else Utils.showToast(getApplication(), data.msg)
        } catch (e: Exception) {
            // Cancellation is rethrown rather than toasted, so the coroutine still stops.
            if (e is CancellationException) throw e
            // failures are shown to the user as a toast
            Utils.showToast(getApplication(), e.message ?: e.toString())
        }
}
