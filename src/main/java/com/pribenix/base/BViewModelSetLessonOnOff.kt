/*
 * Sends lessonOnline for a lesson on the IO dispatcher; a "0" code posts "1" to
 * handleDataLiveData, the same value the office deletion posts, so the value alone does not tell
 * the two apart.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.setLessonOnOffRequest(lessonId: String, lessonOnline: String) {
        try {
            val data = withContext(Dispatchers.IO) {
                ProjectData.setLessonOnOff(lessonId, lessonOnline)
            }
            if (data.code == "0") {
                handleDataLiveData.setValue("1")
            } else Utils.showToast(getApplication(), data.msg)
        } catch (e: Exception) {
            // Rethrown so cancellation ends the coroutine instead of producing a toast.
            if (e is CancellationException) throw e
            // failures are reported to the user
            Utils.showToast(getApplication(), e.message ?: e.toString())
        }
}
