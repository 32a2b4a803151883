/*
 * Exposes four suspend calls: a lesson's detail, partner detail, classroom check-in and start-time
 * update. Because they suspend, they must run inside a coroutine, and StudyDetailViewModel calls
 * them from liveData blocks.
 */
package com.pribenix.apublic.study

import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.CheckInClassRequestContent
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.LessonDetailRequestContent
import com.pribenix.apublic.api.LessonTimeUpdateRequestContent

/**
 * Pass-through to ApiHelper for the lesson detail screen. Results and exceptions from the helper
 * reach the caller unchanged.
 */
class StudyDetailRepository(private val helper: ApiHelper) {

    suspend fun getLessonTVDetails(content: LessonDetailRequestContent): StudyDetailResponse {
        return helper.getLessonTVDetails(content)
    }

    suspend fun getPartnerDetails(content: LessonDetailRequestContent): StudyDetailResponse1 {
        return helper.getPartnerDetails(content)
    }

    suspend fun checkInClassRoom(content: CheckInClassRequestContent): CheckInResponse {
        return helper.checkInClassRoom(content)
    }

    suspend fun updateLessonTime(content: LessonTimeUpdateRequestContent): EmptyResponse {
        return helper.updateLessonTime(content)
    }
}
