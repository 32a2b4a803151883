/*
 * Turns each teacher request object into a JSON string with Gson and passes it to the matching
 * ApiService suspend call. The typed response comes back unchanged, so every method must run
 * inside a coroutine.
 */
package com.pribenix.apublic.api.category

import com.google.gson.Gson
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.teacher.TeacherInfoResponse

class TeacherApiHelper(private val apiService: ApiService) {

    suspend fun getTeacherTimeList(teacherRequestContent: TeacherRequestContent): TeacherTimeListResponse {
        // A new Gson is built on each call, with no naming policy set, so JSON keys keep the
        // property names exactly, such as user_id.
        return apiService.getTeacherTimeList(Gson().toJson(teacherRequestContent))
    }

    suspend fun applyTeacherTime(applyTeacherTimeRequestContent: ApplyTeacherTimeRequestContent): EmptyResponse{
        return apiService.applyTeacherTime(Gson().toJson(applyTeacherTimeRequestContent))
    }

    suspend fun cancelTeacherTime(cancelTeacherTimeRequestContent: ApplyTeacherTimeRequestContent): EmptyResponse{
        // Reuses ApplyTeacherTimeRequestContent, so a cancel request carries the same fields as an
        // apply request.
        return apiService.cancelTeacherTime(Gson().toJson(cancelTeacherTimeRequestContent))
    }

    suspend fun getTeacherDetails(teacherRequestContent: TeacherDetailsRequestContent): TeacherDetailsResponse {
        return apiService.getTeacherDetails(Gson().toJson(teacherRequestContent))
    }

    suspend fun getTeacherInfo(requestContent: TeacherInfoRequestContent): TeacherInfoResponse {
        return apiService.getTeacherInfo(Gson().toJson(requestContent))
    }

    suspend fun updateTeacherInfo(requestContent: TeacherInfoUpdateRequestContent): EmptyResponse {
        return apiService.updateTeacherInfo(Gson().toJson(requestContent))
    }
}
