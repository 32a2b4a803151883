/*
 * Holds a video URL and its image URL, both reassignable, and implements Java Serializable.
 */
package com.pribenix.base.bean

import java.io.Serializable

data class VideoUpdateBean(var video_img_url: String, var video_url: String):Serializable {

}
