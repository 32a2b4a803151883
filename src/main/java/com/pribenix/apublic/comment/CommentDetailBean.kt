/*
 * Immutable data holder pairing a name with a rank, both strings.
 */
package com.pribenix.apublic.comment

data class CommentDetailBean(
    val name: String = "",
    val rank: String = ""
)
