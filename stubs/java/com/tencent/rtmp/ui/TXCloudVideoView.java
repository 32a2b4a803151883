/*
 * Stand-in for the TRTC (LiteAV) SDK, which needs Tencent's native engine and cloud and cannot run here:
 * the view that TRTCCloud renders a user's video into. Nothing is drawn here; it is a plain FrameLayout
 * that carries the id of the user it is meant for.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    private String userId = "";

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
