/*
 * Loads a lesson type's teacher time list on the IO dispatcher. It then publishes the data or
 * toasts the response message.
 */
package com.pribenix.base

import androidx.lifecycle.MutableLiveData

import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 讲师时间列表
suspend fun BViewModel.getTeacherTimeListRequest(lessonType:String) = try {
    // If the request throws, the empty catch below leaves teacherTimeData unchanged and shows
    // nothing.
    val bean = withContext(Dispatchers.IO){ ProjectData.getTeacherTimeList(lessonType) }
    if (bean.code == "0") {
        (teacherTimeData as MutableLiveData<Any?>).value = bean.data
    } else {
        Utils.showToast(application, bean.msg)
    }
} catch (exception: Exception) { }
