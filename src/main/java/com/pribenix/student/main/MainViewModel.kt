/*
 * Makes the student index request as LiveData that emits a loading state first, then either
 * success or error.
 */
package com.pribenix.student.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.base.network.Resource
import com.pribenix.student.api.RequestContent
import com.pribenix.student.api.StudentResponse
import kotlinx.coroutines.Dispatchers

class MainViewModel(private val mainRepository: MainRepository) : ViewModel() {

    /**
     * Each call returns a new LiveData that runs the request on the IO dispatcher when observed.
     * An exception without a message becomes a fixed error text.
     */
    fun getStudentIndexGet(requestContent: RequestContent): LiveData<Resource<StudentResponse>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(null))
            try {
                emit(Resource.success(mainRepository.getStudentIndexGet(requestContent)))
            } catch (e: Exception) {
                emit(Resource.error(null, e.message ?: "Error Occurred!"))
            }
        }
}
