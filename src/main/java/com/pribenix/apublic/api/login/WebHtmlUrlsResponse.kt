/*
 * Holds a code, a message and an HtmlData payload, each required with no default.
 */
package com.pribenix.apublic.api.login

data class WebHtmlUrlsResponse(
    val code: String,
    val `data`: HtmlData,
    val msg: String
)
