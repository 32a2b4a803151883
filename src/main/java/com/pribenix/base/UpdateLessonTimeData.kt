/*
 * Moves ProjectData.updateLessonTime onto Dispatchers.IO and returns its response as is, leaving
 * the code check and any toast to getUpdateLessonTimeRequest.
 */
package com.pribenix.base

import com.pribenix.base.api.PureEmptyResponse
import com.pribenix.base.http.ProjectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchUpdateLessonTime(
    lessonId: String,
    lessonStart: String,
    lessonType: String,
    updateType: String,
    updateRemarks: String
): PureEmptyResponse = withContext(Dispatchers.IO) {
    ProjectData.updateLessonTime(lessonId, lessonStart, lessonType, updateType, updateRemarks)
}
