/*
 * Gives callers one suspend entry point per teacher API call. Each one forwards its request object
 * to TeacherApiHelper and returns the helper's response unchanged.
 */
package com.pribenix.apublic.teacher

import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.category.ApplyTeacherTimeRequestContent
import com.pribenix.apublic.api.category.TeacherApiHelper
import com.pribenix.apublic.api.category.TeacherDetailsRequestContent
import com.pribenix.apublic.api.category.TeacherDetailsResponse
import com.pribenix.apublic.api.category.TeacherInfoRequestContent
import com.pribenix.apublic.api.category.TeacherInfoUpdateRequestContent
import com.pribenix.apublic.api.category.TeacherRequestContent
import com.pribenix.apublic.api.category.TeacherTimeListResponse
import com.pribenix.apublic.api.teacher.TeacherInfoResponse

/**
 * Holds no state beyond the helper and adds no caching, retry or error handling, so anything the
 * helper throws reaches the calling coroutine.
 */
class TeacherRepository (private val helper: TeacherApiHelper) {
    suspend fun getTeacherTimeList(requestContent: TeacherRequestContent): TeacherTimeListResponse {
        return helper.getTeacherTimeList(requestContent)
    }

    suspend fun applyTeacherTime(requestContent: ApplyTeacherTimeRequestContent): EmptyResponse {
        return helper.applyTeacherTime(requestContent)
    }

    /**
     * Uses the same request type as applyTeacherTime.
     */
    suspend fun cancelTeacherTime(requestContent: ApplyTeacherTimeRequestContent): EmptyResponse {
        return helper.cancelTeacherTime(requestContent)
    }

    suspend fun getTeacherDetails(requestContent: TeacherDetailsRequestContent): TeacherDetailsResponse {
        return helper.getTeacherDetails(requestContent)
    }

    suspend fun getTeacherInfo(requestContent: TeacherInfoRequestContent): TeacherInfoResponse {
        return helper.getTeacherInfo(requestContent)
    }

    /**
     * Like apply and cancel, this yields EmptyResponse rather than teacher data.
     */
    suspend fun updateTeacherInfo(requestContent: TeacherInfoUpdateRequestContent): EmptyResponse {
        return helper.updateTeacherInfo(requestContent)
    }
}
