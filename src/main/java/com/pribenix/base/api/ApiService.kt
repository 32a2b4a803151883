/*
 * Declared for Retrofit, which builds the implementation. Each suspend function returns the parsed
 * reply body and throws when the call fails or the server answers with an error status.
 */
package com.pribenix.base.api

import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.base.pdf.PDFResponse
import com.pribenix.base.pdf.PDFResponseNew
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The score-sheet (乐谱) endpoints. Each takes one form-encoded field, request_content, which
 * ApiHelper fills with a JSON string.
 */
interface ApiService {
    /**
     * 乐谱列表
     */
    @FormUrlEncoded
    @POST("WebService.asmx/FileList")
    suspend fun getPDFFileList(@Field("request_content") requestContent: String): PDFResponse

    /**
     * The sheet list in the newer reply shape, PDFResponseNew. It takes the same request string as
     * FileList.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/FileListNew")
    suspend fun getPDFFileListNew(@Field("request_content") requestContent: String): PDFResponseNew

    /**
     * 上传乐谱
     */
    @FormUrlEncoded
    @POST("WebService.asmx/FileAdd")
    suspend fun addSheet(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * The newer add endpoint. ApiHelper fills it from SheetRequestContentNew.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/FileAddNew")
    suspend fun addSheetNew(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * 删除乐谱
     */
    @FormUrlEncoded
    @POST("WebService.asmx/FileDelete")
    suspend fun deleteSheet(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * 修改乐谱
     */
    @FormUrlEncoded
    @POST("WebService.asmx/FileUpdate")
    suspend fun updateSheet(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * The newer update endpoint. It takes the same request type as addSheetNew.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/FileUpdateNew")
    suspend fun updateSheetNew(@Field("request_content") requestContent: String): EmptyResponse

    companion object {
        val BASE_URL = "https://api.service.example/"
    }
}
