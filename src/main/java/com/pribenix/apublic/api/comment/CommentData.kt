/*
 * Payload for a comment list: summary text and count as Strings, plus the comments.
 */
package com.pribenix.apublic.api.comment

data class CommentData(
    val product_comment: String,   // 商品评语
    val comment_count: String,     // 评论数
    val list: List<Comment>
)
