/*
 * Exposes the comment operations (list, add, delete, teacher comment, detail) to the UI as
 * LiveData streams backed by CommentRepository. Each method builds a new liveData block on the IO
 * dispatcher, which runs only once the returned LiveData has an active observer. The block emits a
 * loading state, calls the matching repository method, then emits success with the result or an
 * error with the exception message. Calling a method again creates another LiveData and so another
 * request.
 */
package com.pribenix.apublic.comment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.apublic.api.BaseResponse
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.comment.CommentAddRequestContent
import com.pribenix.apublic.api.comment.CommentDeleteRequestContent
import com.pribenix.apublic.api.comment.CommentListRequestContent
import com.pribenix.apublic.api.comment.CommentListResponse
import com.pribenix.apublic.api.comment.CommentRequestContent
import com.pribenix.apublic.api.comment.CommentResponse
import com.pribenix.apublic.api.comment.CommentTeacherRequestContent
import com.pribenix.base.network.Resource
import kotlinx.coroutines.Dispatchers

class CommentViewModel(private val repository: CommentRepository) : ViewModel() {

    /**
     * 获取评论列表
     */
    fun getCommentList(requestContent: CommentListRequestContent): LiveData<Resource<CommentListResponse>> = liveData(Dispatchers.IO) {
        // Loading is emitted before the call so observers can show progress; its data is null
        // because nothing has been fetched yet.
        emit(Resource.loading(null))
        try {
            // The block runs on Dispatchers.IO, so a blocking repository call does not stall the
            // main thread.
            val response = repository.getCommentList(requestContent)
            emit(Resource.success(response))
        } catch (ex: Exception) {
            // Any exception becomes an error state instead of escaping; if the exception has no
            // message, the fixed text "Error Occurred!" is used.
            emit(Resource.error(null, ex.message ?: "Error Occurred!"))
        }
    }

    /**
     * 添加评论
     */
    fun addComment(requestContent: CommentAddRequestContent): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(null))
        try {
            val response = repository.addComment(requestContent)
            // EmptyResponse is the result type here, so success only signals that the repository
            // call returned without throwing.
            emit(Resource.success(response))
        } catch (ex: Exception) {
            emit(Resource.error(null, ex.message ?: "Error Occurred!"))
        }
    }

    /**
     * 删除评论
     */
    fun deleteComment(requestContent: CommentDeleteRequestContent): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(null))
        try {
            val response = repository.deleteComment(requestContent)
            emit(Resource.success(response))
        } catch (ex: Exception) {
            emit(Resource.error(null, ex.message ?: "Error Occurred!"))
        }
    }

    /**
     * 教师评论
     */
    fun teacherComment(requestContent: CommentTeacherRequestContent): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(null))
        try {
            val response = repository.teacherComment(requestContent)
            emit(Resource.success(response))
        } catch (ex: Exception) {
            emit(Resource.error(null, ex.message ?: "Error Occurred!"))
        }
    }

    /**
     * 获取评论详情
     */
    fun getCommentDetail(requestContent: CommentRequestContent): LiveData<Resource<BaseResponse<CommentResponse>>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(null))
        try {
            val response = repository.getCommentDetail(requestContent)
            // Unlike the other methods, the value emitted is the whole BaseResponse wrapper, so
            // observers must unwrap CommentResponse themselves.
            emit(Resource.success(response))
        } catch (ex: Exception) {
            emit(Resource.error(null, ex.message ?: "Error Occurred!"))
        }
    }
}
