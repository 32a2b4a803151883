/*
 * Holds remote and local image URLs, a delete flag and video URL.
 */
package com.pribenix.base.http.bean

data class ImageNineBean(var img_url: String, var localImageUrl: String, var showDelete: Boolean = false, var video_url: String = "")
