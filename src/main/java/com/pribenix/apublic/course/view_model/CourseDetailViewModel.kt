/*
 * Wraps two CourseRepository calls as LiveData streams of Resource. Each method builds a new
 * liveData block on Dispatchers.IO. The block first emits a loading Resource, then emits either
 * the repository result as success or, if the call throws, an error Resource carrying the
 * exception message.
 */
package com.pribenix.apublic.course.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.course.CourseDetailRequestContent
import com.pribenix.apublic.api.course.CourseDetailResponse
import com.pribenix.apublic.api.course.CoursePriceRequestContent
import com.pribenix.apublic.course.CourseRepository
import com.pribenix.base.network.Resource

import kotlinx.coroutines.Dispatchers

/**
 * Course Detail View Model
 */
class CourseDetailViewModel(
    private val courseRepository: CourseRepository
) : ViewModel() {

    fun getCourseDetail(requestContent : CourseDetailRequestContent): LiveData<Resource<CourseDetailResponse>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(data = null))
            try {
                emit(Resource.success(data = courseRepository.getCourseDetail(requestContent)))
            } catch (exception: Exception) {
                // An exception with no message still yields an error Resource, using the fixed
                // fallback text. Data stays null in both the loading and error states.
                emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
            }
        }

    fun getCoursePrice(requestContent : CoursePriceRequestContent): LiveData<Resource<EmptyResponse>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(data = null))
            try {
                emit(Resource.success(data = courseRepository.getCoursePrice(requestContent)))
            } catch (exception: Exception) {
                emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
            }
        }
}
