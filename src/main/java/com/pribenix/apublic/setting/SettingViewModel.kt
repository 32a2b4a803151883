/*
 * Wraps the repository's app-setting fetch in a liveData builder on the IO dispatcher, so
 * observers see a loading state first, then success or error.
 */
package com.pribenix.apublic.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.apublic.api.APPSettingRequestContent
import com.pribenix.base.network.Resource
import kotlinx.coroutines.Dispatchers

class SettingViewModel(private val repository: SettingRepository) : ViewModel() {

    fun getAPPSetting(requestContent: APPSettingRequestContent): LiveData<Resource<SettingResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getAPPSetting(requestContent)))
        } catch (exception: Exception) {
            // A null exception message is replaced by a fixed text, so the error state always
            // carries a message.
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }
}
