/*
 * Pairs a reply's code and msg strings with one UpdateInfo.
 */
package com.pribenix.apublic.api.update

data class UpdateResponse(
    val code: String,
    val `data`: UpdateInfo,
    val msg: String
)
