/*
 * Stand-in for the WeChat OpenSDK (sign-in, share and pay through the WeChat app). The served SDK fails bytecode
 * verification under the test JVM, and no WeChat app can run here: the share request, to a chat or to the timeline.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
