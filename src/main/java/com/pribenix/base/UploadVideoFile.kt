/*
 * Uploads one video through ProjectData between startLoading and dismissLoading, then posts the
 * resulting VideoBean to videoData.
 */
package com.pribenix.base

import android.app.Application
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.base.bean.VideoBean
import com.pribenix.base.http.ProjectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.uploadVideoRequest(path: String) {
    startLoading()
    try {
        val result: VideoBean = withContext(Dispatchers.IO) {
            ProjectData.uploadVideoFiles(arrayListOf(path))
        }
        videoData.value = result
    } catch (e: Exception) {
        // On failure, videoData gets null and the exception text is shown in a toast.
        videoData.value = null
        ToastUtils.s(getApplication<Application>(), e.toString())
    }
    // Runs on both the success and failure paths because the catch block swallows the exception.
    dismissLoading()
}
