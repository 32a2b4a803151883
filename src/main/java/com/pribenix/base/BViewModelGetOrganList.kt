package com.pribenix.base

import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Description: 获取机构对应的项目
 */
suspend fun BViewModel.getOrganListRequest(category_id: String, keywords: String) {
        try {
            val baseResponse =
                withContext(Dispatchers.IO) { ProjectData.getOrganList(category_id, keywords) }
            if (baseResponse.code == "0") {
                // This is set after withContext returns, on viewModelScope's main dispatcher.
                // Other codes show the server's message, and thrown exceptions show their message.
                officeList.value = baseResponse.data
            } else {
                Utils.showToast(application, baseResponse.msg)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Utils.showToast(application, e.message ?: e.toString())
        }
}
