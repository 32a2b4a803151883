/*
 * Passes each of its three calls unchanged to the given ApiHelper.
 */
package com.pribenix.live.qr

import com.pribenix.live.ApiHelper
import com.pribenix.live.TerminalTVInfoContent
import com.pribenix.live.UserLogVideoContent

class TerminalTVInfoRepository constructor(private val helper: ApiHelper){

    suspend fun getTerminalTVInfo(requestContent: TerminalTVInfoContent) = helper.getTerminalTVInfo(requestContent)

    /**
     * Expects the lesson log already serialized as a JSON string, which the view model produces.
     */
    suspend fun updateLessonLog(requestContent: String) = helper.updateLessonLog(requestContent)

    suspend fun updateUserVideoLog(requestContent: UserLogVideoContent) = helper.updateUserVideoLog(requestContent)
}
