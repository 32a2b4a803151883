package com.pribenix.base.api

/** A reply without payload: [code] "0" is success, [msg] is shown to the user. */
data class PureEmptyResponse(
    val code: String,
    val msg: String
)
