/*
 * Holds one product comment with its points, text, images, time and author; no field has a
 * default, so all ten must be supplied.
 */
package com.pribenix.apublic.api.shop

data class ProductCommentBean(
    val coment_points: String,
    val comment_content: String,
    val comment_imgs: List<CommentImg>,
    val comment_time: String,
    val comment_title: String,
    val id: String,
    val product_id: String,
    val rownumber: String,
    val user_avatar: String,
    val user_name: String
)
