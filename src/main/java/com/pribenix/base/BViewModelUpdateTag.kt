package com.pribenix.base

import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.editTagRequest(id: String, name: String) {
    // Any exception is swallowed, so a failed call posts no value and shows no toast.
    try {
        val result = withContext(Dispatchers.IO) {
            ProjectData.updateTag(id, name)
        }
        if (result.code == "0") {
            handleDataLiveData.value = "2"
        } else {
            Utils.showToast(application, result.msg)
        }
    } catch (_: Exception) {
    }
}
