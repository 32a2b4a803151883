/*
 * Fetches user details filtered by five nullable ids, fixed to page 1 of 50 rows. It then
 * publishes the data or toasts the message.
 */
package com.pribenix.base

import androidx.lifecycle.MutableLiveData

import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 用户明细，第 1 页，每页 50 条
suspend fun BViewModel.getUserDetailBeanRequest(orderId: String?, productId: String?, studentId: String?, teacherId: String?, lessonId: String?)
= try {
    // Null ids are passed to ProjectData as they are.
    val bean = withContext(Dispatchers.IO){ ProjectData.getUserDetail(orderId,productId,studentId,teacherId,lessonId,1,"50") }
    if (bean.code == "0") {
        (userDetailData as MutableLiveData<Any?>).value = bean.data
    } else {
        Utils.showToast(application, bean.msg)
    }
} catch (exception: Exception) { }
