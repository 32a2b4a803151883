/*
 * Uploads a base64 image on the IO dispatcher and publishes the response to emptyResponseData, or
 * a code "-1" response on any failure.
 */
package com.pribenix.base

import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.base.http.ProjectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 添加照片
 */
internal suspend fun BViewModel.addImageRequest(base64: String, type: String, lessonId: String, studentId: String, subId: String) {
    try {
        // Only the network call runs on IO; the assignment below runs back on the caller's
        // context.
        val data = withContext(Dispatchers.IO){
            ProjectData.addImage(base64,type,lessonId,studentId,subId)
        }
        emptyResponseData.value = data
    }catch (e:Exception){
        emptyResponseData.value = EmptyResponse("-1", "", "网络异常")
    }

}
