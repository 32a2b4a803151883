/*
 * Holds payment order fields as strings defaulting to empty; Gson maps JSON key "package" to
 * packageValue, as package is a Kotlin keyword.
 */
package com.pribenix.base.wxhelper

import com.google.gson.annotations.SerializedName

data class WxPayOrderInfo(
        val appid: String = "",
        val noncestr: String = "",
        @SerializedName("package") val packageValue: String = "",
        val partnerid: String = "",
        val prepayid: String = "",
        val timestamp: String = "",
        val sign: String = ""
)
