/*
 * Bridges StudyDetailRepository's suspend calls to LiveData for the lesson detail screens. The
 * screen passes a request object, observes the returned stream and reacts to each Resource status.
 * The four methods differ only in the repository call and the response type.
 */
package com.pribenix.apublic.study

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.apublic.api.CheckInClassRequestContent
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.LessonDetailRequestContent
import com.pribenix.apublic.api.LessonTimeUpdateRequestContent
import com.pribenix.base.network.Resource
import kotlinx.coroutines.Dispatchers

/**
 * Wraps StudyDetailRepository. Each call returns a new LiveData that emits loading, then one
 * success or one error; the request runs on the IO dispatcher.
 */
class StudyDetailViewModel(private val repository: StudyDetailRepository): ViewModel() {

    /**
     * The liveData block starts only when the returned LiveData gains an active observer. Calling
     * a method twice makes two LiveData objects and sends two requests. If every observer leaves
     * before the request finishes, the builder cancels the block after its timeout and reruns it
     * from the loading emit when it is observed again.
     */
    fun getLessonTVDetails(requestContent: LessonDetailRequestContent): LiveData<Resource<StudyDetailResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getLessonTVDetails(requestContent)))
        } catch (exception: Exception) {
            // An exception with no message still produces an error state, carrying the fixed text
            // instead of null.
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    fun getPartnerDetails(requestContent: LessonDetailRequestContent): LiveData<Resource<StudyDetailResponse1>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getPartnerDetails(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    fun checkInClassRoom(requestContent: CheckInClassRequestContent): LiveData<Resource<CheckInResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.checkInClassRoom(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    fun updateLessonTime(requestContent: LessonTimeUpdateRequestContent): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.updateLessonTime(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }
}
