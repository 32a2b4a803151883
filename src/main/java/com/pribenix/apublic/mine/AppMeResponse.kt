/*
 * Response envelope pairing code and msg strings with an AppMeData payload.
 */
package com.pribenix.apublic.mine

data class AppMeResponse(
    val code: String,
    val `data`: AppMeData,
    val msg: String
)
