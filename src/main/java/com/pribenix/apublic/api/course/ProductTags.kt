package com.pribenix.apublic.api.course

import java.io.Serializable

/**
 * Tag with both a name and an ID; ProductAddTag carries only an ID. Serializable, since Course
 * (put in Bundles inside OrganDetailContent) holds a list of them.
 */
data class ProductTags(
    val tag_name: String,
    val id: String
) : Serializable
