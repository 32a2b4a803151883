/*
 * Stand-in for the ZoomPreviewPicture library (full-screen image preview), which no registry here serves:
 * how the app's IZoomMediaLoader tells the preview that an image has loaded or failed.
 */
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {

    void onResourceReady();

    /** errorDrawable, if not null, is shown in place of the image. */
    void onLoadFailed(Drawable errorDrawable);
}
