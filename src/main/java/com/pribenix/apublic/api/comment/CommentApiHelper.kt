/*
 * Wraps the comment endpoints: each method serializes its request object to a JSON string with a
 * new Gson and passes it to the matching ApiService call, returning that response unchanged.
 * Nothing is stored between calls, so the methods need no particular order.
 */
package com.pribenix.apublic.api.comment

import com.google.gson.Gson
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.BaseResponse
import com.pribenix.apublic.api.EmptyResponse

/**
 * 评价相关接口
 */
class CommentApiHelper(
    private val apiService: ApiService,
) {

    /**
     * 获取评论列表。
     */
    suspend fun getCommentList(requestContent: CommentListRequestContent): CommentListResponse {
        // Field names such as coment_points become JSON keys exactly as written, since no naming
        // policy is set on this Gson.
        return apiService.getCommentList(Gson().toJson(requestContent))
    }

    /**
     * 提交商品评论。
     */
    suspend fun addComment(requestContent: CommentAddRequestContent): EmptyResponse {
        return apiService.addComment(Gson().toJson(requestContent))
    }

    /**
     * 删除评论。
     */
    suspend fun deleteComment(requestContent: CommentDeleteRequestContent): EmptyResponse {
        return apiService.deleteComment(Gson().toJson(requestContent))
    }

    /**
     * 教师评论。
     */
    suspend fun teacherComment(requestContent: CommentTeacherRequestContent): EmptyResponse {
        return apiService.teacherComment(Gson().toJson(requestContent))
    }

    /**
     * 获取评论详情。
     */
    suspend fun getCommentDetail(requestContent: CommentRequestContent): BaseResponse<CommentResponse> {
        return apiService.getCommentDetail(Gson().toJson(requestContent))
    }
}
