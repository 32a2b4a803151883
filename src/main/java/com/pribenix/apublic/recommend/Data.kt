/*
 * Holds the two string fields nested as the payload of RecommendResponse.
 */
package com.pribenix.apublic.recommend

data class Data(
    val qr_code_url: String,
    val share_code: String
)
