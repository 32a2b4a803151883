/*
 * Request body for adding a comment; Gson turns the field names into JSON keys, and unset points
 * default to 5.
 */
package com.pribenix.apublic.api.comment

data class CommentAddRequestContent(
    val user_id: String = "",
    val token: String = "",
    val order_id: String = "",
    val coment_points: Int = 5,
    val product_id: String = "",
    val comment_content: String = "",
    val lesson_id: String = "",
    val user_type: String = "",
)
