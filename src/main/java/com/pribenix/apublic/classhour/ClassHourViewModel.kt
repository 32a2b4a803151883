/*
 * Exposes each class-hour repository call to the UI as a LiveData stream of Resource states. Every
 * method builds a new liveData block on the IO dispatcher. That block first emits loading, then
 * either success with the repository result or error with the exception message. Nothing is
 * cached, so each call runs the request again.
 */
package com.pribenix.apublic.classhour

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.base.network.Resource
import kotlinx.coroutines.Dispatchers

class ClassHourViewModel(private val courseRepository: ClassHourRepository) : ViewModel() {
	/**
	 * The request starts only once the returned LiveData has an active observer, and each call to
	 * this method makes a separate stream.
	 */
	fun getList(listRequestContent: ClassHourRequestContent): LiveData<Resource<ClassHourResponse>> =
			liveData(Dispatchers.IO) {
				emit(Resource.loading(null))
				try {
					emit(Resource.success(courseRepository.getHourList(listRequestContent)))
				} catch (exception: Exception) {
					// A null exception message falls back to a fixed text, so the error state
					// always carries a message.
					emit(Resource.error(null, exception.message ?: "Error Occurred!"))
				}
			}

	// 新增课时
	fun addClassHour(content: ClassHourAddRequestContent): LiveData<Resource<EmptyResponse>> =
			liveData(Dispatchers.IO) {
				emit(Resource.loading(null))
				try {
					emit(Resource.success(courseRepository.addClassHour(content)))
				} catch (exception: Exception) {
					emit(Resource.error(null, exception.message ?: "Error Occurred!"))
				}
			}

	fun getTimeList(content: ClassHourTimeContent): LiveData<Resource<ClassHourTimeResponse>> =
		liveData(Dispatchers.IO) {
			emit(Resource.loading(null))
			try {
				emit(Resource.success(courseRepository.getTimeList(content)))
			} catch (exception: Exception) {
				emit(Resource.error(null, exception.message ?: "Error Occurred!"))
			}
		}

	fun deleteClassHour(content: ClassHourDeleteRequestContent): LiveData<Resource<EmptyResponse>> =
		liveData(Dispatchers.IO) {
			emit(Resource.loading(null))
			try {
				emit(Resource.success(courseRepository.deleteClassHour(content)))
			} catch (exception: Exception) {
				emit(Resource.error(null, exception.message ?: "Error Occurred!"))
			}
		}

	/**
	 * Looks up one class hour, using the delete request type as its lookup content.
	 */
	fun getClassHour(content: ClassHourDeleteRequestContent): LiveData<Resource<ClassHourDetailResponse>> =
		liveData(Dispatchers.IO) {
			emit(Resource.loading(null))
			try {
				emit(Resource.success(courseRepository.getClassHour(content)))
			} catch (exception: Exception) {
				emit(Resource.error(null, exception.message ?: "Error Occurred!"))
			}
		}

	fun updateClassHour(content: ClassHourUpdateRequestContent): LiveData<Resource<EmptyResponse>> =
		liveData(Dispatchers.IO) {
			emit(Resource.loading(null))
			// Any Exception thrown by the repository becomes an error state rather than escaping
			// the coroutine.
			try {
				emit(Resource.success(courseRepository.updateClassHour(content)))
			} catch (exception: Exception) {
				emit(Resource.error(null, exception.message ?: "Error Occurred!"))
			}
		}
}
