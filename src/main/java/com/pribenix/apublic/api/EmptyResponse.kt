/*
 * Holds a reply whose code, data and msg are all strings.
 */
package com.pribenix.apublic.api

data class EmptyResponse(
    val code: String,
    val data: String,
    val msg: String
)
