/*
 * Exposes LoginRepository's calls as LiveData of Resource: web page links, an SMS code, login,
 * registering a push id and logout. Each method wraps one repository call in the same way and
 * keeps no state, so every call sends a new request.
 */
package com.pribenix.apublic.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.login.LogOutRequestContent
import com.pribenix.apublic.api.login.LoginRequestContent
import com.pribenix.apublic.api.login.LoginResponse
import com.pribenix.apublic.api.login.PushContent
import com.pribenix.apublic.api.login.SmsCodeResponse
import com.pribenix.apublic.api.login.SmsRequestContent
import com.pribenix.apublic.api.login.WebHtmlUrlsRequestContent
import com.pribenix.apublic.api.login.WebHtmlUrlsResponse
import com.pribenix.base.network.Resource
import kotlinx.coroutines.Dispatchers

/**
 * Each call returns a new LiveData that emits loading, then one success or one error; the
 * request runs on the IO dispatcher once observed.
 */
class LoginViewModel(private val repository: LoginRepository) : ViewModel() {

    /**
     * The block runs once the LiveData is observed. An exception without a message is reported as
     * "Error Occurred!".
     */
    fun getWebHtmlUrls(requestContent: WebHtmlUrlsRequestContent): LiveData<Resource<WebHtmlUrlsResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getWebHtmlUrls(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * Wraps repository.getSmsCode; success carries the SmsCodeResponse.
     */
    fun getSmsCode(requestContent: SmsRequestContent): LiveData<Resource<SmsCodeResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getSmsCode(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * Wraps repository.login; success carries the LoginResponse.
     */
    fun login(requestContent: LoginRequestContent): LiveData<Resource<LoginResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.login(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * Wraps repository.setPushId; success holds only an EmptyResponse, so the status is the whole
     * result.
     */
    fun setPushId(requestContent: PushContent): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.setPushId(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * Wraps repository.logout, with the same EmptyResponse result as setPushId.
     */
    fun logout(requestContent: LogOutRequestContent): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.logout(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }
}
