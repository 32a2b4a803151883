/*
 * Declares the Retrofit coroutine endpoints for the student index, the push log list and adding an
 * order. Each posts a single form field, request_content, and decodes its own response type.
 */
package com.pribenix.student.api

import com.pribenix.apublic.api.MessageResponse
import com.pribenix.student.api.home.order.OrderAddResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    companion object {
        /**
         * Paths below are relative to this base, so it must keep its trailing slash.
         */
        const val BASE_URL = "https://api.learning-service.example/"
    }

    @FormUrlEncoded
    @POST("WebService.asmx/StudentIndexGet")
    suspend fun getStudentIndexGet(@Field("request_content") requestContent: String): StudentResponse

    @FormUrlEncoded
    @POST("WebService.asmx/PushLogList")
    suspend fun getPushLogList(@Field("request_content") requestContent: String): MessageResponse

    @FormUrlEncoded
    @POST("WebService.asmx/OrderAdd")
    suspend fun orderAdd(@Field("request_content") requestContent: String):OrderAddResponse

}
