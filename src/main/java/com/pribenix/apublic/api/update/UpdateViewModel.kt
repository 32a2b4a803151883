/*
 * Exposes one update check as LiveData: loading, then success with the repository result, or
 * error.
 */
package com.pribenix.apublic.api.update

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.google.gson.Gson
import com.pribenix.apublic.api.UpdateRequestContent
import com.pribenix.base.network.Resource
import kotlinx.coroutines.Dispatchers

class UpdateViewModel(private val repository: UpdateRepository) : ViewModel() {
    /**
     * Each call builds a new LiveData; its block runs on Dispatchers.IO once observed.
     */
    fun checkUpdate(requestContent: UpdateRequestContent): LiveData<Resource<UpdateResponse>> = liveData(Dispatchers.IO) {
        Log.w("TAG", "checkUpdate: ${Gson().toJson(requestContent)}")
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.checkUpdate(requestContent)))
        } catch (exception: Exception) {
            // Exceptions without a message fall back to a fixed text.
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }
}
