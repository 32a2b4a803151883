package com.pribenix.apublic.api.course

/**
 * Tag with both a name and an ID; ProductAddTag carries only an ID.
 */
data class ProductTags(
    val tag_name: String,
    val id: String
)
