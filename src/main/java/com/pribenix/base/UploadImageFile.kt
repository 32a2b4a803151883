/*
 * Uploads an image file on Dispatchers.IO and, only when the response code is "200", publishes the
 * returned URL through imageUrlData; other codes or exceptions leave it unchanged.
 */
package com.pribenix.base

import com.pribenix.base.api.UrlResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.uploadImageFileRequest(path: String, type: String) {

    try {
        val result: UrlResponse = withContext(Dispatchers.IO){
            uploadImageFileData(path, type)
        }
        if (result.code == "200") {
            imageUrlData.value = result.url
        }
    } catch (e: Exception) {
        //上传失败时不做处理
    }
}
