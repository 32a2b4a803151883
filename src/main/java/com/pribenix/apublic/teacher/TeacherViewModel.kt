package com.pribenix.apublic.teacher

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.category.TeacherDetailsRequestContent
import com.pribenix.apublic.api.category.TeacherDetailsResponse
import com.pribenix.apublic.api.category.TeacherInfoUpdateRequestContent
import com.pribenix.base.network.Resource
import kotlinx.coroutines.Dispatchers

/**
 * Each call returns a new LiveData that emits loading, then one success or one error; the
 * request runs on the IO dispatcher once observed.
 */
class TeacherViewModel(private val repository: TeacherRepository) : ViewModel() {

    fun updateTeacherInfo(requestContent: TeacherInfoUpdateRequestContent): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.updateTeacherInfo(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    fun getTeacherDetails(requestContent: TeacherDetailsRequestContent): LiveData<Resource<TeacherDetailsResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getTeacherDetails(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }
}
