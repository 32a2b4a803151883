package com.pribenix.live.pkt

/**
 * A command the members of a room send each other: 1 raise hand, 2 everyone may speak, 4 mute
 * everyone or, with a userId, let only that user speak. userId is the user the command is about.
 */
data class CmdMsg(var cmd: Int = 0, var userId: String = "")
