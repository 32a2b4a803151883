/*
 * Wraps the WeChat open SDK in a lazily built singleton that shares web pages, starts payments and
 * requests login authorization. The static APP_ID (and API_KEY for signing) are set first, and
 * setContext supplies the Context that getApi(), isUseAble and sendPayReq use when they lazily
 * create the one shared IWXAPI. A share builds a webpage message with a thumbnail and sends it to
 * a chat or the timeline. A payment copies an order into one reused PayReq, registers the order's
 * app id, then sends the request. The instance also holds recharge flow data and a pay listener
 * for other code to read.
 */
package com.pribenix.base.wxhelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pribenix.base.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class WeiXinAPIHelper {

    /**
     * Created on the first getInstance call and then returned unchanged.
     */
    private static WeiXinAPIHelper sInstance;
    /**
     * Set by setAppId or overwritten by doPay, and read whenever the API is created or registered.
     */
    public static String APP_ID = "";
    /**
     * Appended last, as "key=", to the string that genAppSign hashes.
     */
    private static String API_KEY = "";
    private PayListener mPayListener;
    /**
     * Shared SDK handle, created by getApi, isUseAble or sendPayReq and cleared by closeAPI, so
     * the next of those builds and registers a new one.
     */
    private IWXAPI mApi = null;
    /**
     * Must be set before getApi(), isUseAble or sendPayReq first creates the API, because it is
     * the Context they pass to the factory.
     */
    private Context mContext = null;
    /**
     * One request object reused by every payment, with all fields overwritten in genPayReq.
     */
    private PayReq mPayReq = null;
    private MD5 mMd5 = null;

    private String m_sFlowId = null;            ///< 流水号
    private int m_iRechargeMoney = 0;           ///< 充值的金额

    private WeiXinAPIHelper() {
    }

    public static WeiXinAPIHelper getInstance() {
        if (sInstance == null)
            sInstance = new WeiXinAPIHelper();
        return sInstance;
    }

    public static void setAppId(String sAppId) {
        APP_ID = sAppId;
    }

    public static void setApiKey(String sApiKey) {
        API_KEY = sApiKey;
    }

    public void setmPayListener(PayListener mPayListener) {
        this.mPayListener = mPayListener;
    }

    public PayListener getmPayListener() {
        return mPayListener;
    }

    public IWXAPI getApi() {
        return getApi(mContext);
    }

    /**
     * The context counts only on the first call; later calls return the cached instance whatever
     * they pass. Because registration uses APP_ID at that moment, setAppId must run before the
     * first call.
     */
    public IWXAPI getApi(Context context) {
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(context, APP_ID);
            if (mApi != null) {
                mApi.registerApp(APP_ID);
            }
        }
        return mApi;
    }

    /**
     * Returns true only when an API exists and the WeChat app is installed; otherwise it shows a
     * long toast and returns false, and any exception also counts as unavailable.
     */
    public boolean isUseAble() {
        try {
            if (mApi == null) {
                mApi = WXAPIFactory.createWXAPI(mContext, APP_ID);
                mApi.registerApp(APP_ID);
            }

            if (null == mApi) {
                Toast.makeText(mContext, "调用微信失败", Toast.LENGTH_LONG).show();
                return false;
            }

            if (!mApi.isWXAppInstalled()) {
                // 提醒用户没有安装微信
                Toast.makeText(mContext, "请先安装微信", Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Requires an existing API instance; after it is unregistered, the field is nulled so a fresh
     * one is built later.
     */
    public void closeAPI() {
        mApi.unregisterApp();

        mApi = null;
    }

    public String getFlowId() {
        return m_sFlowId;
    }

    public int getRechargeMoney() {
        return m_iRechargeMoney;
    }

    /**
     * Flow id and amount are stored as a pair for later reads through the two getters.
     */
    public void setRechargeParams(String sFlowId, int iMoney) {
        m_sFlowId = sFlowId;
        m_iRechargeMoney = iMoney;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * 本地资源分享
     * @param shareType
     */
    public void doShare(Context mContext, int resourceId, String sWebPage, String sTitle, String sDescribe, int shareType) {
        // The thumbnail is decoded synchronously from the drawable resource, and the request goes
        // out at once through mApi, which must already exist.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = sWebPage;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = sTitle;
        msg.description = sDescribe;
        msg.setThumbImage(BitmapFactory.decodeResource(mContext.getResources(), resourceId));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Current milliseconds make a per-request transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 0 sends to a chat and 1 to the timeline; other values leave scene unset here.
        if (shareType == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;//分享给好友
        } else if (shareType == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
        }
        mApi.sendReq(req);
    }

    /**
     * 网络资源分享
     * urlStr 图片URL
     * webpageUrl 资源URL
     * @param shareType
     */
    public void doShare(Context mContext, String urlStr, String webpageUrl, String title, String description, int shareType) {
        // Unlike the resource variant, the thumbnail comes from a network image, so sending waits
        // for the download.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if (shareType == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;//分享给好友
        } else if (shareType == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
        }

        // Glide loads asynchronously; the request is sent only in onResourceReady, so if the image
        // never loads, nothing is shared.
        Glide.with(mContext)
                .asBitmap()
                .load(urlStr)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Forces 150×150 without keeping the aspect ratio, then shrinks the JPEG
                        // below the size limit.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, 150, 150, true);
                        msg.thumbData = bmpToByteArrayUnder32(thumbBmp);
                        mApi.sendReq(req);
                    }
                });
    }

    /**
     * Compresses to JPEG at quality 100 and lowers quality by 5 until the size passes the check.
     * For example, 40,000 bytes gives 40000/1024 = 39 > 32, so it retries at 95.
     */
    public byte[] bmpToByteArrayUnder32(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int nStep = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, nStep, output);
        long lCount = output.toByteArray().length;
        // Integer division means any size under 33 × 1024 = 33,792 bytes passes, so a result of
        // 33,000 bytes (32 after division) is accepted.
        while (lCount / 1024 > 32) {
            output.reset();
            nStep -= 5;
            bmp.compress(Bitmap.CompressFormat.JPEG, nStep, output);
            lCount = output.toByteArray().length;
        }
        byte[] bytes = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 发起微信支付
     *
     * @param orderInfo
     */
    public void doPay(WxPayOrderInfo orderInfo) {
        // A null order does nothing; otherwise the shared APP_ID takes the order's appid, so
        // sendPayReq registers under it.
        if (orderInfo != null) {
            APP_ID = orderInfo.getAppid();
            genPayReq(orderInfo);
            sendPayReq();
        }
    }

    /**
     * 生成支付请求（第一步）
     *
     * @param data
     */
    private void genPayReq(WxPayOrderInfo data) {
        // Every field comes from the order except extData, which is a fixed string.
        if (mPayReq == null) {
            mPayReq = new PayReq();
        }

        mPayReq.appId = data.getAppid();
        mPayReq.partnerId = data.getPartnerid();
        mPayReq.prepayId = data.getPrepayid();
        mPayReq.packageValue = data.getPackageValue();
        mPayReq.nonceStr = data.getNoncestr();
        mPayReq.timeStamp = data.getTimestamp();
        mPayReq.extData = "app data"; // optional
        mPayReq.sign = data.getSign();
    }

    /**
     * 调用微信，发送支付请求（第二步）
     */
    private void sendPayReq() {
        // A missing API is created with no app id; the registration below supplies APP_ID.
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(mContext, null);
        }

        // 将该app注册到微信
        if (mApi.registerApp(APP_ID)) {
            // Sent only if registration succeeds; otherwise the method returns with no feedback.
            mApi.sendReq(mPayReq);
        }
    }

    /**
     * Unix time in whole seconds, not milliseconds.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Simple key/value pair fed to genAppSign.
     */
    private class NameValuePair {
        private String value;
        private String key;

        public NameValuePair(String key, String value) {
            this.value = value;
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * 获取 sign
     */
    private String genAppSign(List<NameValuePair> params) {
        // Joins pairs in list order as "k=v&", then appends "key=" and API_KEY. For example,
        // [(a,1),(b,2)] hashes "a=1&b=2&key=" followed by the key. No sorting happens here, so
        // callers supply the order.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getKey());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }

        sb.append("key=");
        sb.append(API_KEY);
        if (mMd5 == null) {
            mMd5 = new MD5();
        }

        // The MD5 helper is created once and reused; the digest is returned upper-cased.
        String appSign = mMd5.getMD5ofStr(sb.toString()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    public void doAuth() {
        // Uses getApi(), so mContext must already be set; the request asks for the user-info scope
        // with a fixed state string.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_ykc";
        getApi().sendReq(req);
    }

    /**
     * Callback kept by the singleton and handed out by getmPayListener, carrying a success flag
     * and a message.
     */
    public interface PayListener {
        void onResult(boolean is, String sMsg);
    }
}
