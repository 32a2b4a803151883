package com.pribenix.base.api

/** The backend's reply envelope: [code] "0" is success, [msg] says why not, [data] is the payload. */
data class NewBaseResponse<T>(
    val code: String,
    val msg: String,
    val data: T
)
