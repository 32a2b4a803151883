package com.pribenix.apublic.recommend

/**
 * The server reply: a code, the Data payload and a message.
 */
data class RecommendResponse(
    val code: String,
    val `data`: Data,
    val msg: String
)
