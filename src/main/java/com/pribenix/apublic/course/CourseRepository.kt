/*
 * Wraps CourseApiHelper for course network calls. Each suspend method passes its request object
 * straight to the helper method of the same name and returns the result unchanged, with no
 * caching, mapping or error handling here. Callers must therefore run these from a coroutine and
 * handle any exception the helper throws. The methods share no state, so they can be called in any
 * order.
 */
package com.pribenix.apublic.course

import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.course.AddCourseTagRequestContent
import com.pribenix.apublic.api.course.CourseApiHelper
import com.pribenix.apublic.api.course.CourseDetailRequestContent
import com.pribenix.apublic.api.course.CourseDetailResponse
import com.pribenix.apublic.api.course.CourseListRequestContent
import com.pribenix.apublic.api.course.CourseListResponse
import com.pribenix.apublic.api.course.CoursePriceRequestContent
import com.pribenix.apublic.api.course.CourseTagsRequestContent
import com.pribenix.apublic.api.course.CourseTagsResponse
import com.pribenix.apublic.api.course.ProductActionRequestContent
import com.pribenix.apublic.api.course.ProductAddRequestContent
import com.pribenix.apublic.api.course.ProductAddResponse
import com.pribenix.apublic.api.course.RealCourseTag

class CourseRepository(private val apiHelper: CourseApiHelper) {
    suspend fun getCourseList(listRequestContent: CourseListRequestContent): CourseListResponse {
        return apiHelper.getCourseList(listRequestContent)
    }

    suspend fun getCourseDetail(requestContent: CourseDetailRequestContent): CourseDetailResponse {
        return apiHelper.getCourseDetail(requestContent)
    }

    /**
     * productOn, productOff and productDelete take the same ProductActionRequestContent and return
     * an EmptyResponse. Only the method chosen tells the helper which action to run.
     */
    suspend fun productOn(requestContent: ProductActionRequestContent): EmptyResponse {
        return apiHelper.productOn(requestContent)
    }

    suspend fun productOff(requestContent: ProductActionRequestContent): EmptyResponse {
        return apiHelper.productOff(requestContent)
    }

    suspend fun productDelete(requestContent: ProductActionRequestContent): EmptyResponse {
        return apiHelper.productDelete(requestContent)
    }

    suspend fun getCourseTags(requestContent: CourseTagsRequestContent): CourseTagsResponse {
        return apiHelper.getCourseTags(requestContent)
    }

    suspend fun productAdd(requestContent: ProductAddRequestContent): ProductAddResponse {
        return apiHelper.productAdd(requestContent)
    }

    /**
     * Uses the same request type as productAdd; only the helper call differs.
     */
    suspend fun productUpdate(requestContent: ProductAddRequestContent): ProductAddResponse {
        return apiHelper.productUpdate(requestContent)
    }

    /**
     * Returns a RealCourseTag rather than one of the Response types the other methods use.
     */
    suspend fun addCourseTag(requestContent: AddCourseTagRequestContent): RealCourseTag {
        return apiHelper.addCourseTag(requestContent)
    }

    suspend fun getCoursePrice(requestContent: CoursePriceRequestContent): EmptyResponse {
        return apiHelper.getCoursePrice(requestContent)
    }
}
