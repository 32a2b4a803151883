/*
 * Sits between callers and ApiService so callers can pass typed request objects. Each method is a
 * direct pass-through with no retry or error handling, so network and parsing failures reach the
 * caller as exceptions.
 */
package com.pribenix.base.api

import com.google.gson.Gson
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.base.pdf.PDFResponse
import com.pribenix.base.pdf.PDFResponseNew

/**
 * Each request object is serialized to a JSON string and sent as the request_content form field.
 */
class ApiHelper(private val apiService: ApiService) {

    /**
     * A new Gson is built per call, and the request class's field names become the JSON keys. For
     * example, a default PDFRequestContent sends {"user_id":"","token":"","user_type":""}.
     */
    suspend fun getPDFFileList(requestContent: PDFRequestContent): PDFResponse =
        apiService.getPDFFileList(Gson().toJson(requestContent))

    suspend fun getPDFFileListNew(requestContent: PDFRequestContent): PDFResponseNew =
        apiService.getPDFFileListNew(Gson().toJson(requestContent))

    suspend fun addSheet(requestContent: SheetRequestContent): EmptyResponse =
        apiService.addSheet(Gson().toJson(requestContent))

    suspend fun addSheetNew(requestContent: SheetRequestContentNew): EmptyResponse =
        apiService.addSheetNew(Gson().toJson(requestContent))

    suspend fun deleteSheet(requestContent: SheetDeleteRequestContent): EmptyResponse =
        apiService.deleteSheet(Gson().toJson(requestContent))

    /**
     * Updating reuses SheetRequestContent, the same type addSheet takes. updateSheetNew pairs with
     * SheetRequestContentNew in the same way.
     */
    suspend fun updateSheet(requestContent: SheetRequestContent): EmptyResponse =
        apiService.updateSheet(Gson().toJson(requestContent))

    suspend fun updateSheetNew(requestContent: SheetRequestContentNew): EmptyResponse =
        apiService.updateSheetNew(Gson().toJson(requestContent))
}
