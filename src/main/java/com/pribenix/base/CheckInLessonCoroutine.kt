/*
 * Checks in to a lesson on the IO dispatcher and sets handleDataLiveData to "4" when the server
 * returns code "0".
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 签到
 */
internal suspend fun BViewModel.checkInLessonRequest(lessonId: String) {
    try {

        val data = withContext(Dispatchers.IO){
            ProjectData.checkInLesson(lessonId)
        }

        if( data.code == "0"){
            handleDataLiveData.value = "4"
        }else{
            // Any other code shows the server message as a toast.
            Utils.showToast(application,data.msg)
        }
    }catch (e:Exception){

    }

}
