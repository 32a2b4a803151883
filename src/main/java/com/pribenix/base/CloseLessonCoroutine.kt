/*
 * Ends a lesson on the IO dispatcher, shows the server message or exception text as a toast, and
 * sets handleDataLiveData to "5" on success or "-1" otherwise.
 */
package com.pribenix.base

import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.base.http.ProjectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 结束课程
 */
internal suspend fun BViewModel.closeLessonRequest(lessonId: String) {
    try {
        val data = withContext(Dispatchers.IO) {
            ProjectData.closeLesson(lessonId)
        }

        if( data.code == "0"){
            ToastUtils.s(application,data.msg)
            // Setting handleSuccessLiveData first means observers of "5" already see it as true.
            handleSuccessLiveData.value = true
            handleDataLiveData.value = "5"
        }else{
            handleDataLiveData.value = "-1"
            ToastUtils.s(application,data.msg)
        }
    }catch (e:Exception){
        ToastUtils.s(application,e.toString())
        handleDataLiveData.value = "-1"
    }
}
