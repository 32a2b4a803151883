/*
 * Stand-in for the BGAQRCode scanner library (camera preview plus native ZBar decoding), which no registry
 * here serves and which needs a camera. The view keeps the scanner's states: camera open, spotting (looking
 * for a code) with its frame shown. There is no camera image; the host or a test hands the "camera" a code
 * with showCode, and while the camera is open and spotting the delegate receives it as a decoded result.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    /** Receives what the scanner finds. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;
    private boolean showingRect;
    private final Paint rectPaint = new Paint();

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        rectPaint.setColor(Color.GREEN);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the back camera's preview; nothing is recognised until spotting starts. */
    public void startCamera() {
        cameraOpen = true;
    }

    /** Closes the camera, which also stops spotting and hides the frame. */
    public void stopCamera() {
        stopSpot();
        cameraOpen = false;
        showingRect = false;
        invalidate();
    }

    /** Shows the scan frame and starts recognising codes, opening the camera if it is closed. */
    public void startSpotAndShowRect() {
        startCamera();
        spotting = true;
        showingRect = true;
        invalidate();
    }

    /** Starts recognising codes again, opening the camera if it is closed. */
    public void startSpot() {
        startCamera();
        spotting = true;
    }

    /** Stops recognising; the preview and the frame stay. */
    public void stopSpot() {
        spotting = false;
    }

    /** Releases the scanner with its view. */
    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * Puts a code in front of the camera. Returns true when it was recognised and handed to the delegate,
     * which happens only while the camera is open and spotting.
     */
    public boolean showCode(String content) {
        if (!cameraOpen || !spotting || delegate == null) {
            return false;
        }
        delegate.onScanQRCodeSuccess(content);
        return true;
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    public boolean isSpotting() {
        return spotting;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showingRect) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, rectPaint);
        }
    }
}
