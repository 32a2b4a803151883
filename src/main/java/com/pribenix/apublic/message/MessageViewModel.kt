/*
 * Exposes three repository calls to the UI as LiveData, each running on the IO dispatcher and
 * emitting a loading state first, then either the repository result as success or the exception
 * message as an error. Each call builds a new LiveData whose block starts once it gets an active
 * observer.
 */
package com.pribenix.apublic.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.apublic.api.BaseResponse
import com.pribenix.apublic.api.MessageResponse
import com.pribenix.apublic.api.PushLogListRequestContent
import com.pribenix.apublic.api.PushUpdateRequestContent
import com.pribenix.base.api.PureEmptyResponse
import com.pribenix.base.http.bean.MsgCountBean
import com.pribenix.base.network.Resource
import kotlinx.coroutines.Dispatchers

class MessageViewModel(private val messageRepository: MessageRepository) : ViewModel() {
    /**
     * Observers first see loading with null data; a thrown exception is not rethrown but turned
     * into an error Resource with null data.
     */
    fun getPushLogList(requestContent: PushLogListRequestContent): LiveData<Resource<MessageResponse>> = liveData(Dispatchers.IO){
        emit(Resource.loading(null))
        try {
            val response = messageRepository.getPushLogList(requestContent)
            emit(Resource.success(response))
        }catch (e:Exception){
            // When the exception has no message, the fixed text is used, so the error state always
            // carries a non-null message.
            emit(Resource.error(null,e.message ?: "Error Occurred!"))
        }
    }

    /**
     * Follows the same loading, success or error sequence as getPushLogList, passing on the
     * repository's empty response as the success value.
     */
    fun setPushUpdate(requestContent: PushUpdateRequestContent): LiveData<Resource<PureEmptyResponse>> = liveData(Dispatchers.IO){
        emit(Resource.loading(null))
        try {
            val response = messageRepository.setPushUpdate(requestContent)
            emit(Resource.success(response))
        }catch (e:Exception){
            emit(Resource.error(null,e.message ?: "Error Occurred!"))
        }
    }

    /**
     * Takes the same request type as setPushUpdate; on success the repository's BaseResponse
     * wrapping MsgCountBean is emitted as-is, without unwrapping.
     */
    fun getPushCount(requestContent: PushUpdateRequestContent): LiveData<Resource<BaseResponse<MsgCountBean>>> = liveData(Dispatchers.IO){
        emit(Resource.loading(null))
        try {
            val response = messageRepository.getPushCount(requestContent)
            emit(Resource.success(response))
        }catch (e:Exception){
            emit(Resource.error(null,e.message ?: "Error Occurred!"))
        }
    }
}
