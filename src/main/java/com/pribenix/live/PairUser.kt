/*
 * Serializable pair linking a video user with a camera user.
 */
package com.pribenix.live

import java.io.Serializable

data class PairUser(val videoUser: RTCUser, val cameraUser: RTCUser): Serializable
