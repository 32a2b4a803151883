/*
 * Holds a single image URL for a comment, which is an empty string when not set.
 */
package com.pribenix.apublic.api.comment

data class CommentImage(
    val img_url: String = "",
)
