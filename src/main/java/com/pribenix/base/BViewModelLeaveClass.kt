/*
 * Sends a leave-class request on the IO dispatcher between startLoading and dismissLoading,
 * setting handleSuccessLiveData to true on a "0" reply code and toasting the server's msg
 * otherwise.
 */
package com.pribenix.base

import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.base.http.ProjectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Any exception is shown as a toast.
 */
suspend fun BViewModel.applyLessonLeaveRequest(id: String, leaveAuto: String, leaveRemarks: String) {
        startLoading()
        try {
            val data = withContext(Dispatchers.IO) {
                ProjectData.leaveClass(id, leaveAuto, leaveRemarks)
            }
            if (data.code == "0") {
                handleSuccessLiveData.value = true
            } else ToastUtils.s(getApplication(), data.msg)
        } catch (e: Exception) {
            ToastUtils.s(getApplication(), e.toString())
        }
        // Reached after the response or any caught exception, so the loading indicator clears
        // either way.
        dismissLoading()
}
