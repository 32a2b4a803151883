/*
 * Callbacks that RTCWindow fires for full screen, stream switch, playback and back.
 */
package com.pribenix.live

interface RTCWindowListener {
    fun onFullScreen(window: RTCWindow)
    fun onVideoSwitch(window: RTCWindow)
    fun onFullScreenVideoPlay(window: RTCWindow)
    fun onBack()
}
