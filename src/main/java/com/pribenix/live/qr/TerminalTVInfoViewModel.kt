/*
 * Wraps each repository call in a new LiveData that emits a loading Resource, then either a
 * success Resource holding the result or an error Resource with the exception message. The block
 * runs on the IO dispatcher once the LiveData gains an active observer.
 */
package com.pribenix.live.qr

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.google.gson.Gson
import com.pribenix.base.network.Resource
import com.pribenix.live.LessonLogContent
import com.pribenix.live.TerminalTVInfoContent
import com.pribenix.live.UserLogVideoContent
import kotlinx.coroutines.Dispatchers

class TerminalTVInfoViewModel constructor(private val repository: TerminalTVInfoRepository) : ViewModel() {

    fun getTerminalTVInfo(requestContent: TerminalTVInfoContent) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getTerminalTVInfo(requestContent)))
        } catch (exception: Exception) {
            // Falls back to a fixed text when the exception has no message, so the error always
            // carries a string.
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    fun updateLessonLog(requestContent: LessonLogContent) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            // Only this call converts its request to JSON with Gson before handing it to the
            // repository, and a failure here is caught like a failed network call.
            val requestJson = Gson().toJson(requestContent)
            emit(Resource.success(data = repository.updateLessonLog(requestJson)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    fun updateUserVideoLog(requestContent: UserLogVideoContent) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.updateUserVideoLog(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }
}
