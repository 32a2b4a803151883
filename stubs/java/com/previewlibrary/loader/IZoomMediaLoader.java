/*
 * Stand-in for the ZoomPreviewPicture library (full-screen image preview), which no registry here serves:
 * the image loader the app registers with ZoomMediaLoader, which the preview loads every image through.
 */
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public interface IZoomMediaLoader {

    void displayImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

    void displayGifImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

    /** The page of the image stops: its requests may pause. */
    void onStop(Fragment fragment);

    /** The preview closes: cached images may go. */
    void clearMemory(Context c);
}
