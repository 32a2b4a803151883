package com.pribenix.base

import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.base.http.ProjectData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.addUserPlanRequest(
    order_id: String,
    student_id: String,
    product_id: String,
    plan_content: String
) {
    // A thrown exception is shown as a toast with its own message, so network or parse failures
    // also give feedback.
    try {
        val result = withContext(Dispatchers.IO) {
            ProjectData.updateUserPlan(order_id, student_id, product_id, plan_content)
        }
        if (result.code == "0") {
            handleSuccessLiveData.value = true
        } else {

        }
        // the message is shown whatever the result code
        ToastUtils.s(application, result.msg)
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        ToastUtils.s(application, e.message ?: e.toString())
    }
}
