/*
 * Request body for deleting one comment by id; fields left unset default to empty strings.
 */
package com.pribenix.apublic.api.comment

data class CommentDeleteRequestContent(
    val comment_id: String = "",
    val user_id: String = "",
    val token: String = "",
)
