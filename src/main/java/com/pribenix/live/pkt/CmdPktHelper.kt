package com.pribenix.live.pkt

import com.google.gson.Gson

object CmdPktHelper {
    /** The command as the JSON text sent with sendCustomCmdMsg; receivers read it back with Gson. */
    fun pack(msg: CmdMsg): String = Gson().toJson(msg)
}
