/*
 * Wraps a list of MessageData records with a code and msg string.
 */
package com.pribenix.apublic.api

data class MessageResponse(
    val code: String,
    val data: List<MessageData>,
    val msg: String
)
