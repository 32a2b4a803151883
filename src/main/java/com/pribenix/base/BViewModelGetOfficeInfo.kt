/*
 * Fetches organization info for a QR URL on the IO dispatcher, then publishes the data to
 * officeInfoLiveData on code "0", or else shows the server's message or the exception's message as
 * a toast.
 */
package com.pribenix.base

import androidx.lifecycle.MutableLiveData

import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Description: 获取机构信息
 */
suspend fun BViewModel.getOfficeInfoRequest(qrurl: String) {
        try {

            val baseResponse = withContext(Dispatchers.IO) { ProjectData.getOfficeInfo(qrurl) }
            if (baseResponse.code == "0") {
                (officeInfoLiveData as MutableLiveData<Any?>).value = baseResponse.data
            }else{
                Utils.showToast(application, baseResponse.msg)
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that a cancelled coroutine stops instead of being shown
            // as an error toast.
            if (e is CancellationException) throw e
            Utils.showToast(application, e.message ?: e.toString())
        }
}
