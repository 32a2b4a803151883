/*
 * Lets callers pass typed request objects: each is turned into a JSON string with Gson and sent as
 * the request_content form field. updateLessonLog is the exception and expects the caller to
 * supply that JSON already.
 */
package com.pribenix.live

import com.google.gson.Gson
import com.pribenix.live.qr.TerminalQrCodeResponse
import com.pribenix.live.qr.TerminalTvInfoResponse

class ApiHelper(private val apiService: ApiService) {
    suspend fun getTerminalTVInfo(response: TerminalTVInfoContent): TerminalTvInfoResponse {
        return apiService.getTerminalTVInfo(Gson().toJson(response))
    }

    /**
     * 课程日志
     */
    suspend fun updateLessonLog(requestContent: String) = apiService.updateLessonLog(requestContent = requestContent)

    /**
     * Same pattern as getTerminalTVInfo: the content object becomes JSON, and the parsed
     * TerminalQrCodeResponse goes back to the suspending caller.
     */
    suspend fun getTerminalQrCode(response: TerminalQrCodeContent): TerminalQrCodeResponse {
        return apiService.getTerminalQrCode(Gson().toJson(response))
    }

    /**
     * 视频清晰度日志
     */
    suspend fun updateUserVideoLog(requestContent: UserLogVideoContent) = apiService.updateUserVideoLog(Gson().toJson(requestContent))
}
