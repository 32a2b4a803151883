/*
 * Wraps each repository call in a LiveData that reports loading, then either success with the
 * server response or error with the exception message. The five methods share this shape and
 * differ only in the repository call and the request type.
 */
package com.pribenix.base.pdf

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.base.api.PDFRequestContent
import com.pribenix.base.api.SheetDeleteRequestContent
import com.pribenix.base.api.SheetRequestContentNew
import com.pribenix.base.network.Resource
import kotlinx.coroutines.Dispatchers

class PdfViewModel(private val repository: PdfRepository) : ViewModel() {

    /**
     * Each call builds a new LiveData whose block runs on the IO dispatcher once it is observed,
     * so every call sends its own request.
     */
    fun getPDFFileList(requestContent: PDFRequestContent) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            // Success only means the call returned; the response's own code is left to the
            // observer, which checks it against "0".
            emit(Resource.success(data = repository.getPDFFileList(requestContent)))
        } catch (exception: Exception) {
            // An exception without a message falls back to the fixed text.
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    fun getPDFFileListNew(requestContent: PDFRequestContent) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getPDFFileListNew(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * Adding and updating take the same request type.
     */
    fun addSheetNew(requestContent: SheetRequestContentNew) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.addSheetNew(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    fun deleteSheet(requestContent: SheetDeleteRequestContent) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.deleteSheet(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    fun updateSheetNew(requestContent: SheetRequestContentNew) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.updateSheetNew(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }
}
