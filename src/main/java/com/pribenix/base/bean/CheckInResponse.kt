/*
 * Holds a check-in reply's code, boolean result and message; Java-serializable.
 */
package com.pribenix.base.bean

import java.io.Serializable

data class CheckInResponse(
    val code: String,
    val data: Boolean,
    val msg: String
):Serializable
