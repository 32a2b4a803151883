/*
 * Wraps one image URL string, the element type of Lesson's evaluation image list.
 */
package com.pribenix.base.bean

data class EvaluateImg(
    val img_url: String
)
