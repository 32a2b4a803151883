package com.pribenix.apublic.message

import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.BaseResponse
import com.pribenix.apublic.api.MessageResponse
import com.pribenix.apublic.api.PushLogListRequestContent
import com.pribenix.apublic.api.PushUpdateRequestContent
import com.pribenix.base.api.PureEmptyResponse
import com.pribenix.base.http.bean.MsgCountBean

/**
 * Each call suspends, so it must run inside a coroutine, and any exception passes straight to the
 * caller.
 */
class MessageRepository(private val helper: ApiHelper) {
    suspend fun getPushLogList(requestContent: PushLogListRequestContent) : MessageResponse{
        return helper.getPushLogList(requestContent)
    }

    suspend fun setPushUpdate(requestContent: PushUpdateRequestContent) : PureEmptyResponse {
        return helper.setPushUpdate(requestContent)
    }

    /**
     * Takes the same request type as setPushUpdate.
     */
    suspend fun getPushCount(requestContent: PushUpdateRequestContent) : BaseResponse<MsgCountBean> {
        return helper.getPushCount(requestContent)
    }
}
