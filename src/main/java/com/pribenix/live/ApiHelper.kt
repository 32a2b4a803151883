package com.pribenix.live

import com.google.gson.Gson
import com.pribenix.live.qr.TerminalTvInfoResponse

class ApiHelper(private val apiService: ApiService) {
    /**
     * The content object is serialized to a JSON string and sent as the request_content form
     * field.
     */
    suspend fun getTerminalTVInfo(response: TerminalTVInfoContent): TerminalTvInfoResponse {
        return apiService.getTerminalTVInfo(Gson().toJson(response))
    }

    /**
     * 课程日志
     */
    suspend fun updateLessonLog(requestContent: String) = apiService.updateLessonLog(requestContent = requestContent)
}
