/*
 * Pairs a string status code and message with a Data payload.
 */
package com.pribenix.apublic.api.shop

data class BannerResponse(
        val code: String,
        val data: Data,
        val msg: String
)
