/*
 * Pairs an image identifier with its URL string, and neither field has a default.
 */
package com.pribenix.apublic.api.comment

data class CommentImg(
    val id: String,
    val img_url: String
)
