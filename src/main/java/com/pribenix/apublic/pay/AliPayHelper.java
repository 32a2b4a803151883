/*
 * Runs an Alipay payment with PayTask.payV2 on a new background thread and reports the result on
 * the main thread through a PayListener. doAliPay stores the activity and listener on the shared
 * instance and starts the thread. The thread posts the result map to mHandler tagged with
 * SDK_PAY_FLAG. The handler wraps the map in PayResult and reports success only when the status is
 * "9000". The listener is one field, so a second call made before the first result arrives
 * replaces the listener that receives the first result.
 */
package com.pribenix.apublic.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPayHelper {
    /**
     * A single shared instance, so the listener and context fields are shared by every caller.
     */
    public static AliPayHelper instance = new AliPayHelper();

    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;

    private Context mContext;
    private PayListener mPayListener; //支付宝支付回调

    public PayListener getPayListener() {
        return mPayListener;
    }

    /**
     * 支付宝回调
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The cast relies on the worker thread posting the Map returned by payV2 as
                    // msg.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Checks for null because doAliPay may have been given no listener.
                        if(mPayListener != null)
                            mPayListener.onResult(true,"充值成功");
                    } else {
                        if(mPayListener != null)
                            mPayListener.onResult(false,"支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 调用支付宝支付
     */
    public void doAliPay(final Activity activity, final String orderInfo, PayListener mPayListener) {
        this.mContext = activity;
        this.mPayListener = mPayListener;
        try {
            // 支付宝支付
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // payV2 blocks until the payment finishes, which is why this runs on its own
                    // thread and not the caller's.
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i("msp", result.toString());

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // Moves the result back to the main thread through mHandler.
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付宝支付回调接口
     */
    public interface PayListener {
        /**
         * isSuccess is true only for status "9000". msg is the text shown for that outcome.
         */
        void onResult(boolean isSuccess, String msg);
    }
}
