/*
 * Stand-in for the AppUpdate library (in-app APK update), which no registry here serves: hears how the APK
 * download goes. Called on the main thread.
 */
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {

    void start();

    /** max: the APK's size in bytes (-1 when the server does not say); progress: bytes so far. */
    void downloading(int max, int progress);

    /** The APK is complete at apk. */
    void done(File apk);

    void cancel();

    void error(Exception e);
}
