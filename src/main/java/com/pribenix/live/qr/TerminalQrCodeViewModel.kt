/*
 * Wraps the repository call in LiveData that first emits a loading state, then either success with
 * the response or an error.
 */
package com.pribenix.live.qr

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.pribenix.base.network.Resource
import com.pribenix.live.TerminalQrCodeContent

import kotlinx.coroutines.Dispatchers

class TerminalQrCodeViewModel(
    private val repository: TerminalQrCodeRepository
) : ViewModel() {
    /**
     * The block runs on the IO dispatcher once an observer is active, and each call builds a new
     * LiveData, so the request is sent again.
     */
    fun getTerminalQrCode(requestContent: TerminalQrCodeContent): LiveData<Resource<TerminalQrCodeResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            val response = repository.getTerminalQrCode(requestContent)

            emit(Resource.success(data = response))
        } catch (exception: Exception) {
            // Any Exception becomes an error state, and a null message falls back to the fixed
            // text.
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }
}
