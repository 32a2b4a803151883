/*
 * Wraps each class-hour call on ApiService: the request object is serialized to a JSON string with
 * Gson, then passed to the matching suspend call, whose parsed response is returned unchanged.
 */
package com.pribenix.apublic.classhour

import com.google.gson.Gson
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.EmptyResponse

class ClassHourApiHelper(private val apiService: ApiService) {
    suspend fun getHourList(listRequestContent: ClassHourRequestContent): ClassHourResponse {
        // Gson uses the Kotlin property names such as user_id as JSON keys, so renaming a property
        // changes the wire format.
        val json = Gson().toJson(listRequestContent)
        return apiService.getHourList(json)
    }

    suspend fun addClassHour(listRequestContent: ClassHourAddRequestContent): EmptyResponse {
        val json = Gson().toJson(listRequestContent)
        return apiService.addClassHour(json)
    }

    suspend fun getTimeList(listRequestContent: ClassHourTimeContent): ClassHourTimeResponse {
        val json = Gson().toJson(listRequestContent)
        return apiService.getTimeList(json)
    }

    suspend fun deleteClassHour(listRequestContent: ClassHourDeleteRequestContent): EmptyResponse {
        val json = Gson().toJson(listRequestContent)
        return apiService.deleteClassHour(json)
    }

    /**
     * Fetching detail reuses the delete request type, since both identify the class hour by id.
     */
    suspend fun getClassHour(listRequestContent: ClassHourDeleteRequestContent): ClassHourDetailResponse {
        val json = Gson().toJson(listRequestContent)
        return apiService.getClassHour(json)
    }

    suspend fun updateClassHour(listRequestContent: ClassHourUpdateRequestContent): EmptyResponse {
        val json = Gson().toJson(listRequestContent)
        return apiService.updateClassHour(json)
    }
}
