/*
 * Requests a lesson time change through fetchUpdateLessonTime and reports the result from the view
 * model.
 */
package com.pribenix.base

import android.app.Application
import com.pribenix.base.utils.Utils

internal suspend fun BViewModel.getUpdateLessonTimeRequest(
    lessonId: String,
    lessonStart: String,
    lessonType: String,
    updateType: String,
    updateRemarks: String
) {
    // Any failure, including in the result handling, is silently ignored
    try {
        val updateLessonTimeData =
            fetchUpdateLessonTime(lessonId, lessonStart, lessonType, updateType, updateRemarks)
        if (updateLessonTimeData.code == "0") {
            // Success always posts "2" here, the same marker that setTeacherUpdateRequest posts
            // for type "week"; a failure shows the server message as a toast instead.
            handleDataLiveData.value = "2"
        } else {
            Utils.showToast(getApplication<Application>(), updateLessonTimeData.msg)
        }
    } catch (e: Exception) {
    }
}
