/*
 * Immutable holder for a room id, a user id, a token and related fields.
 */
package com.pribenix.live

data class Room(
    val from: Int,
    val roomId: Int,
    val userId: String,
    val userToken: String,
    val reserved: String
)
