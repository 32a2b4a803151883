/*
 * Converts local picture files to Base64 on a new background thread and delivers the results to
 * the listener on the main thread. Null, empty or unreadable paths are skipped, so the output can
 * be shorter than the input, and its indexes may not line up with it.
 */
package com.pribenix.component.imagepicker;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureHelper {

    public interface Listener {
        void onProcessed2Base64(List<String> base64Pictures);
    }

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void processFilesFromLocal2Base64(final List<String> localPictures, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call starts its own thread; concurrent calls run independently, and their
                // callbacks may arrive in any order.
                final List<String> base64Pictures = convertLocalFiles2Base64(localPictures);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProcessed2Base64(base64Pictures);
                    }
                });
            }
        }).start();
    }

    private static List<String> convertLocalFiles2Base64(List<String> localPictures) {
        List<String> base64Pictures = new ArrayList<>();
        // A null list is treated as empty, and the listener then receives an empty list.
        int size = localPictures != null ? localPictures.size() : 0;
        for (int i = 0; i < size; i++) {
            String filePath = localPictures.get(i);
            if (!TextUtils.isEmpty(filePath)) {
                String base64File = ImageBase64Util.imageToBase64(filePath);
                if (!TextUtils.isEmpty(base64File)) {
                    base64Pictures.add(base64File);
                }
            }
        }
        return base64Pictures;
    }
}
