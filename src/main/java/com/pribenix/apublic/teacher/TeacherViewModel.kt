/*
 * Wraps the four TeacherRepository calls used by the teacher screens as observable results, so a
 * screen only watches the Resource status and never runs coroutines itself. No state is kept
 * between calls, and each request object goes to the repository unchanged.
 */
package com.pribenix.apublic.teacher

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.category.ApplyTeacherTimeRequestContent
import com.pribenix.apublic.api.category.TeacherDetailsRequestContent
import com.pribenix.apublic.api.category.TeacherDetailsResponse
import com.pribenix.apublic.api.category.TeacherInfoUpdateRequestContent
import com.pribenix.apublic.api.category.TeacherRequestContent
import com.pribenix.apublic.api.category.TeacherTimeListResponse
import com.pribenix.base.network.Resource
import kotlinx.coroutines.Dispatchers

/**
 * Each call returns a new LiveData that emits loading, then one success or one error; the
 * request runs on the IO dispatcher once observed.
 */
class TeacherViewModel(private val repository: TeacherRepository) : ViewModel() {

    /**
     * Sends the edited teacher info. A screen should act on the success status rather than on the
     * returned data.
     */
    fun updateTeacherInfo(requestContent: TeacherInfoUpdateRequestContent): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.updateTeacherInfo(requestContent)))
        } catch (exception: Exception) {
            // Any Exception from the repository becomes an error Resource, whether it comes from
            // the network or from parsing. An exception with no message shows the fixed fallback
            // text instead of null.
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /** The teacher's lesson times for an order: lesson_status "1" free, "2" taken. */
    fun getTeacherTimeList(requestContent: TeacherRequestContent): LiveData<Resource<TeacherTimeListResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            // A failing call skips straight to the catch, so loading is followed by exactly one
            // more value.
            emit(Resource.success(data = repository.getTeacherTimeList(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /** Books one lesson of the order in a free time of its teacher. */
    fun applyTeacherTime(requestContent: ApplyTeacherTimeRequestContent): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            // Each call of applyTeacherTime starts its own request. Calling it twice for one tap
            // books twice.
            emit(Resource.success(data = repository.applyTeacherTime(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * Fetches the details named by the request and returns the repository's response as it is.
     */
    fun getTeacherDetails(requestContent: TeacherDetailsRequestContent): LiveData<Resource<TeacherDetailsResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getTeacherDetails(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }
}
