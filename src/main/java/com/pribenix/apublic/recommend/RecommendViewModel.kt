/*
 * Wraps the repository's share request in LiveData of Resource states, with the request run on the
 * IO dispatcher.
 */
package com.pribenix.apublic.recommend

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.pribenix.apublic.api.AppShareRequestContent
import com.pribenix.base.network.Resource

import kotlinx.coroutines.Dispatchers

class RecommendViewModel (private val repository: RecommendRepository) : ViewModel() {

    /**
     * Each call builds a new LiveData whose block runs once it is observed. It emits loading, then
     * success with the response or an error carrying the exception message, with a fixed text when
     * that message is null.
     */
    fun getAppShare(requestContent: AppShareRequestContent): LiveData<Resource<RecommendResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getAppShare(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }
}
