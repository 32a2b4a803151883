/*
 * Stand-in for the TRTC (LiteAV) SDK, which needs Tencent's native engine and cloud and cannot run here:
 * the statistics report, with the per-remote-user entries the app reads.
 */
package com.tencent.trtc;

import java.util.ArrayList;

public class TRTCStatistics {

    public ArrayList<TRTCRemoteStatistics> remoteArray = new ArrayList<>();

    /** What is received from one remote user. */
    public static class TRTCRemoteStatistics {
        public String userId;
        public int audioSampleRate;
    }
}
