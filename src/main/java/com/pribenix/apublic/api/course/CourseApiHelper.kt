/*
 * Turns each typed request object into a JSON string with Gson and passes that string to the
 * matching ApiService suspend call, returning its typed result unchanged. Every method follows the
 * same two steps and keeps no state between calls, so callers must invoke them from a coroutine.
 */
package com.pribenix.apublic.api.course

import com.google.gson.Gson
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.EmptyResponse

/**
 * Holds only the injected ApiService, and each method builds a fresh Gson instance for its call.
 */
class CourseApiHelper(private val apiService: ApiService) {


    suspend fun getCourseList(listRequestContent: CourseListRequestContent):
            CourseListResponse {
        val data = Gson().toJson(listRequestContent)
        return apiService.getCourseList(data)
    }


    suspend fun getCourseDetail(requestContent: CourseDetailRequestContent):
            CourseDetailResponse {
        val data = Gson().toJson(requestContent)
        return apiService.getCourseDetail(data)
    }

    /**
     * productOn, productOff and productDelete all take ProductActionRequestContent and differ only
     * in the ApiService endpoint they call.
     */
    suspend fun productOn(requestContent: ProductActionRequestContent): EmptyResponse {
        val data = Gson().toJson(requestContent)
        return apiService.productOn(data)
    }

    suspend fun productOff(requestContent: ProductActionRequestContent): EmptyResponse {
        val data = Gson().toJson(requestContent)
        return apiService.productOff(data)
    }

    suspend fun productDelete(requestContent: ProductActionRequestContent): EmptyResponse {
        val data = Gson().toJson(requestContent)
        return apiService.productDelete(data)
    }

    suspend fun getCourseTags(requestContent: CourseTagsRequestContent): CourseTagsResponse {
        val data = Gson().toJson(requestContent)
        return apiService.getCourseTags(data)
    }

    suspend fun productAdd(requestContent: ProductAddRequestContent): ProductAddResponse {
        val data = Gson().toJson(requestContent)
        return apiService.productAdd(data)
    }

    /**
     * Shares ProductAddRequestContent with productAdd, and only the ApiService call differs.
     */
    suspend fun productUpdate(requestContent: ProductAddRequestContent): ProductAddResponse {
        val data = Gson().toJson(requestContent)
        return apiService.productUpdate(data)
    }

    suspend fun addCourseTag(requestContent: AddCourseTagRequestContent): RealCourseTag {
        val data = Gson().toJson(requestContent)
        return apiService.addCourseTag(data)
    }

    /**
     * Returns EmptyResponse, like the productOn, productOff and productDelete calls.
     */
    suspend fun getCoursePrice(requestContent: CoursePriceRequestContent): EmptyResponse {
        val data = Gson().toJson(requestContent)
        return apiService.getCoursePrice(data)
    }


}
