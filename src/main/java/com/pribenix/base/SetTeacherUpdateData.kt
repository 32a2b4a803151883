/*
 * Runs ProjectData.setTeacherUpdate on Dispatchers.IO and returns its response unchanged, so
 * callers decide what its code and msg mean.
 */
package com.pribenix.base

import com.pribenix.base.api.PureEmptyResponse
import com.pribenix.base.http.ProjectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchSetTeacherUpdate(
    lessonType: String,
    type: String,
    week: String,
    txt: String,
    status: String
): PureEmptyResponse = withContext(Dispatchers.IO) {
    ProjectData.setTeacherUpdate(lessonType, type, week, txt, status)
}
