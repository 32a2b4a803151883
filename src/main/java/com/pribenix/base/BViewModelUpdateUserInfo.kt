/*
 * Submits name, avatar, phone and office id to ProjectData on the IO dispatcher, so the caller's
 * thread is not blocked while the request runs.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.updateUserInfoRequest(
    user_name: String,
    user_avatar: String,
    user_phone: String,
    office_id: String
) {
    // Success posts "6" and a non-zero code shows result.msg; a thrown exception shows its
    // message.
    try {
        val result = withContext(Dispatchers.IO) {
            ProjectData.updateUserInfo(user_name, user_avatar, user_phone, office_id)
        }
        if (result.code == "0") {
            handleDataLiveData.value = "6"
        } else {
            Utils.showToast(application, result.msg)
        }
    } catch (e: Exception) {
        // Cancellation is rethrown before the toast, so cancelling the caller's scope is not shown
        // to the user as an error.
        if (e is CancellationException) throw e
        Utils.showToast(application, e.message ?: e.toString())
    }
}
