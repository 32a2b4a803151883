/*
 * Exposes CourseRepository's calls to screens as LiveData of Resource, one method per call. The
 * calls are the course list, the tag list and tag adding, and the product actions built on
 * ProductActionRequestContent or ProductAddRequestContent. Every method is the same wrapper, and
 * the view model keeps no state beyond the repository. A caller observes the returned LiveData and
 * switches on its status. Calling a method again sends a new request rather than reusing the last
 * result.
 */
package com.pribenix.apublic.course.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.course.AddCourseTagRequestContent
import com.pribenix.apublic.api.course.CourseListRequestContent
import com.pribenix.apublic.api.course.CourseListResponse
import com.pribenix.apublic.api.course.CourseTagsRequestContent
import com.pribenix.apublic.api.course.CourseTagsResponse
import com.pribenix.apublic.api.course.ProductActionRequestContent
import com.pribenix.apublic.api.course.ProductAddRequestContent
import com.pribenix.apublic.api.course.ProductAddResponse
import com.pribenix.apublic.api.course.RealCourseTag
import com.pribenix.apublic.course.CourseRepository
import com.pribenix.base.network.Resource
import kotlinx.coroutines.Dispatchers

/**
 * Each call returns a new LiveData that emits loading, then one success or one error; the
 * request runs on the IO dispatcher once observed.
 */
class CourseListViewModel(private val courseRepository: CourseRepository) : ViewModel() {

    /**
     * The block starts only when the returned LiveData has an active observer. If the exception
     * carries no message, the failure's message falls back to "Error Occurred!".
     */
    fun getCourseList(requestContent: CourseListRequestContent): LiveData<Resource<CourseListResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = courseRepository.getCourseList(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * Passes the request to courseRepository.productOn; success carries an EmptyResponse, so only
     * the status matters to the caller.
     */
    fun productOn(requestContent: ProductActionRequestContent): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = courseRepository.productOn(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * Same wrapper around courseRepository.productOff, taking the same ProductActionRequestContent
     * as productOn.
     */
    fun productOff(requestContent: ProductActionRequestContent): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = courseRepository.productOff(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * Same wrapper around courseRepository.productDelete; callers learn the outcome only from the
     * status.
     */
    fun productDelete(requestContent: ProductActionRequestContent): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = courseRepository.productDelete(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * Wraps courseRepository.getCourseTags; the tags are not cached here, so each call fetches
     * them again.
     */
    fun getCourseTags(requestContent: CourseTagsRequestContent): LiveData<Resource<CourseTagsResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = courseRepository.getCourseTags(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * Wraps courseRepository.addCourseTag; success carries the RealCourseTag the repository
     * returns.
     */
    fun addCourseTag(requestContent: AddCourseTagRequestContent): LiveData<Resource<RealCourseTag>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = courseRepository.addCourseTag(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * Wraps courseRepository.productAdd; productUpdate takes the same request type and returns the
     * same ProductAddResponse.
     */
    fun productAdd(requestContent: ProductAddRequestContent): LiveData<Resource<ProductAddResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = courseRepository.productAdd(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * Wraps courseRepository.productUpdate; it differs from productAdd only in the repository
     * method it calls.
     */
    fun productUpdate(requestContent: ProductAddRequestContent): LiveData<Resource<ProductAddResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = courseRepository.productUpdate(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }
}
