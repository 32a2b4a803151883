/*
 * Host callbacks for RTCWindow1 tiles; RTCWindow1 itself fires only onSelected.
 */
package com.pribenix.live

interface RTCWindowListener1 {
    fun onSelected(window:RTCWindow1)
    fun onJingyin(window:RTCWindow1,jingyin:Boolean)

    fun onExitRoom(window: RTCWindow1)
    fun onBack()
}
