/*
 * Loads tags off the main thread and stores them in tags only when the code is "0".
 */
package com.pribenix.base

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.getTagListRequest(tagType: String?) {
  try {
    val data = withContext(Dispatchers.IO){ getTagListData(tagType)}
    if(data.code == "0") tags.value = data.data
  }catch (e:Exception){}
}
