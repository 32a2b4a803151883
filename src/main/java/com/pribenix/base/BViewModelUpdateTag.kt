/*
 * Sends a tag rename through ProjectData on the IO dispatcher and, when the result code is "0",
 * posts "2" to handleDataLiveData.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.editTagRequest(id: String, name: String) {
    // A failed call posts no value and shows a toast with the error.
    try {
        val result = withContext(Dispatchers.IO) {
            ProjectData.updateTag(id, name)
        }
        if (result.code == "0") {
            handleDataLiveData.value = "2"
        } else {
            Utils.showToast(application, result.msg)
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so a cancelled coroutine ends quietly instead of showing its
        // cancellation message as a toast.
        if (e is CancellationException) throw e
        Utils.showToast(application, e.message ?: e.toString())
    }
}
