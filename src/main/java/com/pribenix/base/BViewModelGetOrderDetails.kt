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
                // A failed lookup posts null to orderDetailsData, which its observer ignores. A
                // thrown exception does the same below.
                (orderDetailsData as MutableLiveData<Any?>).value = null
            }
        } catch (e: Exception) {
            (orderDetailsData as MutableLiveData<Any?>).value = null
        }
}
