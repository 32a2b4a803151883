/*
 * Gives callers one object for fetching PDF file lists and for adding, updating or deleting
 * sheets, all through the ApiHelper it wraps. Each suspend method passes its request straight to
 * the helper method of the same name and returns that result unchanged. Nothing here caches or
 * catches errors, so any failure reaches the calling coroutine. The New variants take the newer
 * request shape or return the newer response shape.
 */
package com.pribenix.base.pdf

import com.pribenix.base.api.ApiHelper
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.base.api.PDFRequestContent
import com.pribenix.base.api.SheetDeleteRequestContent
import com.pribenix.base.api.SheetRequestContent
import com.pribenix.base.api.SheetRequestContentNew

class PdfRepository(private val helper: ApiHelper) {

    suspend fun getPDFFileList(requestContent: PDFRequestContent): PDFResponse = helper.getPDFFileList(requestContent)

    suspend fun getPDFFileListNew(requestContent: PDFRequestContent): PDFResponseNew = helper.getPDFFileListNew(requestContent)

    suspend fun addSheet(requestContent: SheetRequestContent): EmptyResponse = helper.addSheet(requestContent)

    suspend fun addSheetNew(requestContent: SheetRequestContentNew): EmptyResponse = helper.addSheetNew(requestContent)

    suspend fun deleteSheet(requestContent: SheetDeleteRequestContent): EmptyResponse = helper.deleteSheet(requestContent)

    suspend fun updateSheet(requestContent: SheetRequestContent): EmptyResponse = helper.updateSheet(requestContent)

    suspend fun updateSheetNew(requestContent: SheetRequestContentNew): EmptyResponse = helper.updateSheetNew(requestContent)

}
