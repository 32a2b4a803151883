/*
 * One comment with its author, product summary and images; points, time and price all arrive as
 * Strings.
 */
package com.pribenix.apublic.api.comment

data class Comment(
    val id: String,
    val product_id: String,
    val coment_points: String,
    val comment_content: String,
    val comment_time: String,
    val user_name: String,
    val user_avatar: String,
    val product_name: String,
    val product_img_url: String,
    val product_price: String,
    val comment_imgs: List<CommentImg>
)
