/*
 * Looks up users by phone between startLoading and dismissLoading, publishing the list or toasting
 * a message.
 */
package com.pribenix.base

import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.base.http.ProjectData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 用户列表
suspend fun BViewModel.getUserListRequest(phone: String) {
    startLoading()
    try {
        val bean = withContext(Dispatchers.IO){ ProjectData.getUserList(phone) }
        if(bean.code==0){
            userListData.value = bean.data
        }else{
            ToastUtils.s(application, bean.msg)
        }
    }catch (e:Exception){
        ToastUtils.s(application, e.toString())
    }
    // This line runs after a normal return or any caught Exception, so the indicator is dismissed
    // in both cases.
    dismissLoading()
}
