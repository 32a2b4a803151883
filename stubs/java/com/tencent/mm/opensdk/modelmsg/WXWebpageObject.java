/*
 * Stand-in for the WeChat OpenSDK (sign-in, share and pay through the WeChat app). The served SDK fails bytecode
 * verification under the test JVM, and no WeChat app can run here: a shared web page.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
