/*
 * Submits a teacher update and reports the result from the view model: success posts a marker to
 * handleDataLiveData, and failure shows the server message as a toast.
 */
package com.pribenix.base

import android.app.Application
import com.pribenix.base.utils.Utils

internal suspend fun BViewModel.setTeacherUpdateRequest(
    lessonType: String,
    type: String,
    week: String,
    txt: String,
    status: String
) {
    // Any failure, including in the result handling, is silently ignored
    try {
        val setTeacherUpdateData = fetchSetTeacherUpdate(lessonType, type, week, txt, status)
        if (setTeacherUpdateData.code == "0") {
            // Only type "week" posts "2", and any other type posts "1", so observers can tell the
            // two apart.
            if (type == "week") {
                handleDataLiveData.value = "2"
            } else {
                handleDataLiveData.value = "1"
            }
        } else {
            Utils.showToast(getApplication<Application>(), setTeacherUpdateData.msg)
        }
    } catch (e: Exception) {
    }
}
