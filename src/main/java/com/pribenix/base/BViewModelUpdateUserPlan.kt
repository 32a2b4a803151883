package com.pribenix.base

import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.base.http.ProjectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.addUserPlanRequest(
    order_id: String,
    student_id: String,
    product_id: String,
    plan_content: String
) {
    // A thrown exception is swallowed before the toast, so network or parse failures give no
    // feedback at all.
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
    } catch (_: Exception) {
    }
}
