/*
 * Stand-in for the AppUpdate library (in-app APK update), which no registry here serves: an
 * OnDownloadListener that ignores every event, for overriding only the ones wanted.
 */
package com.azhon.appupdate.listener;

import java.io.File;

public class OnDownloadListenerAdapter implements OnDownloadListener {

    @Override
    public void start() {
    }

    @Override
    public void downloading(int max, int progress) {
    }

    @Override
    public void done(File apk) {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void error(Exception e) {
    }
}
