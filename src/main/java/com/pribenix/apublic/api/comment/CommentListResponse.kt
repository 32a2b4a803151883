/*
 * Wraps a list reply: a code, a message and a CommentData payload, none of them nullable.
 */
package com.pribenix.apublic.api.comment

data class CommentListResponse (
    val code: String,
    val data: CommentData,
    val msg: String
)
