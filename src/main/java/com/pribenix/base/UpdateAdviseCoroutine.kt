/*
 * Posts advice with a list of images through fetchUpdateAdvise and reports the outcome from the
 * view model. A code of "0" sets handleSuccessLiveData to true, and in either case the server's
 * message is shown as a toast.
 */
package com.pribenix.base

import android.app.Application
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.base.http.bean.ImageNineBean

internal suspend fun BViewModel.addAdvisesRequest(
    categoryId: String,
    publishInfo: String,
    userPhone: String,
    publishImgs: List<ImageNineBean>,
    productId: String,
    teacherId: String,
    studentId: String,
    lessonId: String
) {
    // Any failure, including in the result handling, is silently ignored
    try {
        val updateAdviseData = fetchUpdateAdvise(categoryId, publishInfo, userPhone, publishImgs, productId, teacherId, studentId, lessonId)
        if (updateAdviseData.code == "0") {
            // This is set before the toast, so success is still posted if the toast call throws.
            handleSuccessLiveData.value = true
            ToastUtils.s(getApplication<Application>(), updateAdviseData.msg)
        } else {
            ToastUtils.s(getApplication<Application>(), updateAdviseData.msg)
        }
    } catch (e: Exception) {
    }
}
