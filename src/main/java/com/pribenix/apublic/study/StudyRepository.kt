/*
 * Forwards the lesson list, terminal scan update and teacher-time cancellation requests to
 * ApiHelper. It returns the reply or lets the exception propagate, and as suspend functions these
 * must be called from a coroutine.
 */
package com.pribenix.apublic.study

import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.LessonListRequestContent
import com.pribenix.apublic.api.TerminalScanUpdateRequestContent
import com.pribenix.apublic.api.category.ApplyTeacherTimeRequestContent

class StudyRepository(private val helper: ApiHelper) {
    suspend fun getLessonList(content: LessonListRequestContent): StudyResponse {
        return helper.getLessonList(content)
    }

    suspend fun terminalScanUpdate(content: TerminalScanUpdateRequestContent): EmptyResponse {
        return helper.terminalScanUpdate(content)
    }

    suspend fun cancelTeacherTime(content: ApplyTeacherTimeRequestContent): EmptyResponse {
        return helper.cancelTeacherTime(content)
    }
}
