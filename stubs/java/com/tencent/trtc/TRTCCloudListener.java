/*
 * Stand-in for the TRTC (LiteAV) SDK, which needs Tencent's native engine and cloud and cannot run here:
 * the events a TRTCCloud reports about its room. Every method does nothing unless overridden.
 * Events arrive on the main thread.
 */
package com.tencent.trtc;

public abstract class TRTCCloudListener {

    /** result > 0: entered, after that many milliseconds; result < 0: failed. */
    public void onEnterRoom(long result) {
    }

    /** reason 0: exitRoom was called. */
    public void onExitRoom(int reason) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    /** reason 0: the user left of its own accord. */
    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    /** A message that another user in the room sent with sendCustomCmdMsg. */
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }
}
