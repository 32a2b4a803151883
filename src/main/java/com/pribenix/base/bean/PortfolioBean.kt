/*
 * Groups evaluation text, ids and names with mutable image and video lists that callers can change
 * in place.
 */
package com.pribenix.base.bean

data class PortfolioBean(
    val evaluate_content: String,
    val evaluate_imgs: MutableList<ImageUrlBean>,
    val evaluate_videos: MutableList<VideoUpdateBean>,
    val evaluate_video_url: String,
    val lesson_id: String,
    val product_id: String,
    val product_name: String,
    val user_id: String,
    val user_name: String
)
