/*
 * Declares the Retrofit interface for the lesson web service. Each suspend method POSTs a form
 * body to a WebService.asmx path, and Retrofit turns the reply into the declared type. The two log
 * endpoints return EmptyResponse.
 */
package com.pribenix.live

import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.live.qr.TerminalQrCodeResponse
import com.pribenix.live.qr.TerminalTvInfoResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Every endpoint takes one form-encoded field, request_content, which ApiHelper fills with a JSON
 * string.
 */
interface ApiService {
    /**
     * 获取终端TV信息
     */
    @POST("WebService.asmx/TerminalTVInfo")
    @FormUrlEncoded
    suspend fun getTerminalTVInfo(@Field("request_content") requestContent: String): TerminalTvInfoResponse

    /**
     * 添加课程日志
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LogLessonAdd")
    suspend fun updateLessonLog(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * 获取终端二维码
     */
    @FormUrlEncoded
    @POST("WebService.asmx/TerminalQrCode")
    suspend fun getTerminalQrCode(@Field("request_content") requestContent: String): TerminalQrCodeResponse

    /**
     * 添加视频清晰度日志
     */
    @FormUrlEncoded
    @POST("WebService.asmx/UserLogVideoAdd")
    suspend fun updateUserVideoLog(@Field("request_content") requestContent: String): EmptyResponse

    companion object {
        val BASE_URL = "https://api.lessonhost.example/"
    }
}
