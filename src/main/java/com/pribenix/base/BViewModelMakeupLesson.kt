/*
 * Sends a makeup-lesson request on the IO dispatcher and posts "2" to handleDataLiveData when the
 * reply code is "0"; other codes and exceptions become toasts.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.makeupLessonRequest(lessonId: String, lessonStart: String, lessonType: String, updateRemarks: String) {
        try {
            val data = withContext(Dispatchers.IO) {
                ProjectData.makeupLesson(lessonId, lessonStart, lessonType, updateRemarks)
            }
            if (data.code == "0") {
                // Back on the caller's dispatcher here, and LiveData.setValue needs that to be the
                // main thread.
                handleDataLiveData.setValue("2")
            } else Utils.showToast(getApplication(), data.msg)
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops instead of showing a toast.
            if (e is CancellationException) throw e
            Utils.showToast(getApplication(), e.message ?: e.toString())
        }
}
