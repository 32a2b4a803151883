/*
 * Each getAPPMe call builds a new LiveData that runs the repository request on the IO dispatcher.
 * It reports loading first, then either success or error.
 */
package com.pribenix.apublic.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.pribenix.apublic.api.APPMeRequestContent
import com.pribenix.base.network.Resource

import kotlinx.coroutines.Dispatchers

class AppMeViewModel(private val repository : AppMeRepository) : ViewModel() {
    fun getAPPMe(requestContent:APPMeRequestContent): LiveData<Resource<AppMeResponse>> =  liveData(Dispatchers.IO){
        // Observers see the loading state before the request finishes.
        emit(Resource.loading(data=null))
        try {
            emit(Resource.success(repository.getAPPMe(requestContent)))
        }catch (e:Exception){
            // Any exception becomes an error state, and a null exception message falls back to a
            // fixed text.
            emit(
                Resource.error(
                data=null,
                message = e.message?: "Error Occurred!")
            )
        }
    }
}
