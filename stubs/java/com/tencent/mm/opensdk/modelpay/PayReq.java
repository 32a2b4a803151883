/*
 * Stand-in for the WeChat OpenSDK (sign-in, share and pay through the WeChat app). The served SDK fails bytecode
 * verification under the test JVM, and no WeChat app can run here: a payment request, filled from the order the backend signed.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String extData;
    public String sign;
}
