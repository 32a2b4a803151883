/*
 * Shows at most one modal loading dialog at a time through static methods. showDialog dismisses
 * any visible instance, then builds a new one with a message, an optional image and a looping
 * animation, and stores it in sDialog. hideDialog dismisses it and clears both sDialog and
 * sHandler. While the dialog is shown it swallows most keys and every touch-down. When it is
 * cancelable, Back first sends CLOSE_PRO to the supplied Handler and then hides the dialog.
 */
package com.pribenix.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class ZLLoading extends Dialog {

    /**
     * Message code sent to the caller's Handler when a cancelable dialog is closed with Back.
     */
    public static final int CLOSE_PRO = 0x10419;

    private Context mContext = null;
    private static ZLLoading sDialog = null;

    private String mMsg = null;
    private int mResourceId = 0;
    private ImageView mIvLoading = null;
    private TextView mTvMsg = null;

    private boolean mCanCanceled = false;

    private static int sWidth;

    /**
     * Static, so it belongs to whichever dialog was created last; hideDialog clears it.
     */
    private static Handler sHandler;

    private static final String TAG = "ALiteLoadingDialog";

    private ZLLoading(Context context) {
        super(context, R.style.sy_dialog_loading);
        mContext = context;
    }

    private ZLLoading(Context context, String msg, int rId, boolean canceled, Handler handler) {
        super(context, R.style.sy_dialog_loading);
        mContext = context;
        mMsg = msg;
        mResourceId = rId;
        mCanCanceled = canceled;
        sHandler = handler;
        setContentView(R.layout.dialog_loading);
        mIvLoading = (ImageView) findViewById(R.id.img_loading);
        mTvMsg = (TextView) findViewById(R.id.tv_loading);

        // A null or empty message shows a blank label instead of the layout's own text.
        if (mMsg != null && !"".equals(mMsg)) {
            mTvMsg.setText(mMsg);
        } else {
            mTvMsg.setText("");
        }
        // Zero keeps the image declared in the layout.
        if (mResourceId != 0) {
            mIvLoading.setImageResource(mResourceId);
        }
        Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.animation_loading);
        mIvLoading.startAnimation(animation);
        this.setCancelable(mCanCanceled);
    }

    public static void showDialog(Context context, String msg, boolean canceled) {
        showDialog(context, msg, 0, canceled, null);
    }

    /**
     * 展示动的dialog
     *
     * @param context
     * @param msg
     * @param rId      图片资源id
     * @param canceled 是否能取消
     * @param handler  用来处理取消事件
     */
    public static void showDialog(Context context, String msg, int rId, boolean canceled, Handler handler) {
        // A visible previous instance is dismissed first, so only one loading dialog is on screen;
        // an old instance that is not showing is simply dropped.
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }

        sDialog = new ZLLoading(context, msg, rId, canceled, handler);

        if (sDialog != null)
            try {
                // An exception from show() is printed and swallowed, and sDialog still points at
                // the unshown instance.
                sDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static void hideDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
        }
        sDialog = null;
        sHandler = null;
    }

    public static void setsWidth(int sWidth) {
        ZLLoading.sWidth = sWidth;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back is consumed when the dialog is not cancelable. Otherwise the handler is
            // messaged before hideDialog runs, because hideDialog nulls sHandler, and the event
            // then still goes to the superclass.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (!mCanCanceled) {
                    return true;
                } else {
                    if (sHandler != null) {
                        sHandler.sendEmptyMessage(CLOSE_PRO);
                    }
                    hideDialog();
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                /*
                 * do nothing
				 */
            } else {
                // Every key other than Back and Home is consumed on key-down and never reaches the
                // dialog.
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Each touch-down is consumed here, so neither the content views nor the dialog's own
        // touch handling see the start of a gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            return true;
        }

        return super.dispatchTouchEvent(event);
    }
}
