/*
 * Wraps one image URL; unlike EvaluateImg, it implements java.io.Serializable.
 */
package com.pribenix.base.bean

import java.io.Serializable

data class ImageUrlBean(
    val img_url: String
):Serializable
