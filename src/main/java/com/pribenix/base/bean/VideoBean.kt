/*
 * Immutable result pairing a numeric code and message with video and image URLs.
 */
package com.pribenix.base.bean

data class VideoBean(
    val code: Int,
    val videoUrl: String,
    val videoimgUrl: String,
    val msg: String
)
