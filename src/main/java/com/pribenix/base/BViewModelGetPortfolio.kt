/*
 * Fetches portfolio data for a lesson and student on the IO dispatcher, and publishes it to
 * portfolioLiveData only on code "0".
 */
package com.pribenix.base

import androidx.lifecycle.MutableLiveData

import com.pribenix.base.http.ProjectData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Description: 获取档案信息
 */
suspend fun BViewModel.getPortfolioRequest(lessonId: String, studentId: String) {
        try {
            val baseResponse = withContext(Dispatchers.IO) { ProjectData.getPortfolio(lessonId, studentId) }
            // Any other code, and any caught exception, leaves portfolioLiveData unchanged and
            // shows nothing.
            if (baseResponse.code == "0") {
                (portfolioLiveData as MutableLiveData<Any?>).value = baseResponse.data
            }
        } catch (e: Exception) {

        }
}
