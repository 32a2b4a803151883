package com.pribenix.base

import androidx.lifecycle.MutableLiveData

import com.pribenix.base.http.ProjectData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Description: 根据订单ID 获取详情
 */
suspend fun BViewModel.getOrderDetailsRequest(orderId: String?) {
        try {
            val baseResponse =
                withContext(Dispatchers.IO) { ProjectData.getOrderDetail(orderId) }
            if (baseResponse.code == "0") {
                (orderDetailsData as MutableLiveData<Any?>).value = baseResponse.data
            } else {
                // A failed lookup clears loginInfoLiveData, not orderDetailsData, so order
                // observers keep their last value. A thrown exception does the same below.
                loginInfoLiveData.value = null
            }
        } catch (e: Exception) {
            loginInfoLiveData.value = null
        }
}
