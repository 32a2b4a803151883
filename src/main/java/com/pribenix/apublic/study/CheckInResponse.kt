/*
 * Immutable response holder with a string code, a boolean payload and a message.
 */
package com.pribenix.apublic.study

data class CheckInResponse(
    val code: String,
    val data: Boolean,
    val msg: String
)
