/*
 * Immutable response with a code, a message, a URL and a smaller-image URL.
 */
package com.pribenix.base.api

data class UrlResponse(
    val code:String,
    val url:String,
    val msg: String,
    val smallImgUrl:String
)
