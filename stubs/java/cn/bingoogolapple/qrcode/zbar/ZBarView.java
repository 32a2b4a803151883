/*
 * Stand-in for the BGAQRCode scanner library's ZBar scanner view, which no registry here serves and which
 * needs a camera and native ZBar; everything it does is in QRCodeView.
 */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
