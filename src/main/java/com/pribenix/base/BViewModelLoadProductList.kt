/*
 * Fetches a filtered page of products off the main thread, then publishes the list into the view
 * model or shows the server's message.
 */
package com.pribenix.base

import android.app.Application
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.getProductListRequest(studentId: String, page: Int, categoryId: String, courseLevel: String, keywords: String, lessonType: String, teacherId: String) {
  try {
    // Only the request runs on the IO dispatcher; the result is handled back on the caller's
    // context.
    val data = withContext(Dispatchers.IO){ getProductListData(studentId, page, categoryId, courseLevel, keywords, lessonType, teacherId)}
    // A code of "0" means success; any other code leaves productListData unchanged and toasts msg.
    if(data.code == "0") productListData.value = data.data
    else Utils.showToast(getApplication<Application>(), data.msg)
  }catch (e:Exception){}
}
