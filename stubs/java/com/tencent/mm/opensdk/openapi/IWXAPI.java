/*
 * Stand-in for the WeChat OpenSDK (sign-in, share and pay through the WeChat app). The served SDK fails bytecode
 * verification under the test JVM, and no WeChat app can run here: the handle the app talks to WeChat through.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Registers the app id with WeChat; false when WeChat can't take it. */
    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    /** Hands a request (share, sign-in, payment) to WeChat; false when it was not sent. */
    boolean sendReq(BaseReq req);
}
