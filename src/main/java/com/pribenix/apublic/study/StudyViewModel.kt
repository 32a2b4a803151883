/*
 * Wraps StudyRepository's lesson-list and cancel-time calls in Resource states, with no state of
 * its own. Any Exception becomes an error with its message, or "Error Occurred!" when the message
 * is null. A new request starts each time a method is called.
 */
package com.pribenix.apublic.study

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.LessonListRequestContent
import com.pribenix.apublic.api.category.ApplyTeacherTimeRequestContent
import com.pribenix.base.network.Resource
import kotlinx.coroutines.Dispatchers

/**
 * Each call returns a new LiveData that emits loading, then one success or one error; the
 * request runs on the IO dispatcher once observed.
 */
class StudyViewModel(private val repository: StudyRepository) : ViewModel() {

    fun getLessonList(requestContent: LessonListRequestContent): LiveData<Resource<StudyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getLessonList(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * The EmptyResponse carries no data. A successful emit only shows that the call returned
     * without an exception.
     */
    fun cancelTeacherTime(requestContent: ApplyTeacherTimeRequestContent): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.cancelTeacherTime(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }
}
