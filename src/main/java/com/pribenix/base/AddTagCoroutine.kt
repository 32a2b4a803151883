/*
 * Creates a tag with the given type and name over the network and reports success by setting
 * handleDataLiveData to "1".
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 添加标签
 */
internal suspend fun BViewModel.addTagRequest(tagType: String, tagName: String) {
    // Any exception is shown as a toast; LiveData is not updated.
    try {
        val data = withContext(Dispatchers.IO) {
            ProjectData.addTag(tagType, tagName)
        }
        // Code "0" means success; any other code shows the server message instead.
        if( data.code == "0"){
            handleDataLiveData.value = "1"
        }else{
            Utils.showToast(application,data.msg)
        }

    }catch (e:Exception){
        // Cancellation is rethrown so the coroutine stops rather than showing a toast.
        if (e is CancellationException) throw e
        Utils.showToast(application, e.toString())
    }
}
