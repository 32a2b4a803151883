/*
 * Stand-in for the WeChat OpenSDK (sign-in, share and pay through the WeChat app). The served SDK fails bytecode
 * verification under the test JVM, and no WeChat app can run here: what every request to WeChat carries.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** The caller's id for this request, handed back with WeChat's answer. */
    public String transaction;
}
