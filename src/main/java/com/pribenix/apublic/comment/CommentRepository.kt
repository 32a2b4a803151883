/*
 * Passes each comment operation straight to the given CommentApiHelper as a suspending call and
 * returns the helper's response unchanged.
 */
package com.pribenix.apublic.comment

import com.pribenix.apublic.api.BaseResponse
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.comment.CommentAddRequestContent
import com.pribenix.apublic.api.comment.CommentApiHelper
import com.pribenix.apublic.api.comment.CommentDeleteRequestContent
import com.pribenix.apublic.api.comment.CommentListRequestContent
import com.pribenix.apublic.api.comment.CommentListResponse
import com.pribenix.apublic.api.comment.CommentRequestContent
import com.pribenix.apublic.api.comment.CommentResponse
import com.pribenix.apublic.api.comment.CommentTeacherRequestContent

/**
 * The helper is supplied by the caller and held for the repository's lifetime; this class keeps no
 * cache or other state.
 */
class CommentRepository(private val helper: CommentApiHelper) {

    /**
     * Suspends until the helper returns; any exception thrown by the helper reaches the caller.
     */
    suspend fun getCommentList(requestContent: CommentListRequestContent): CommentListResponse {
        return helper.getCommentList(requestContent)
    }

    /**
     * Add, delete and teacher calls return only an EmptyResponse, so callers get no comment data
     * back.
     */
    suspend fun addComment(requestContent: CommentAddRequestContent): EmptyResponse {
        return helper.addComment(requestContent)
    }

    suspend fun deleteComment(requestContent: CommentDeleteRequestContent): EmptyResponse {
        return helper.deleteComment(requestContent)
    }

    suspend fun teacherComment(requestContent: CommentTeacherRequestContent): EmptyResponse {
        return helper.teacherComment(requestContent)
    }


    //获取评论详情
    suspend fun getCommentDetail(requestContent: CommentRequestContent): BaseResponse<CommentResponse> {
        // Unlike the other methods, this result is wrapped in BaseResponse, so callers must unwrap
        // the CommentResponse themselves.
        return helper.getCommentDetail(requestContent)
    }


}
