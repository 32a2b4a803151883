/*
 * Stand-in for the AppUpdate library (in-app APK update), which no registry here serves. download() offers
 * the update when its version code is above the installed one (otherwise, with showNewerToast, it says the
 * app is up to date): a dialog shows the new version and its description with "升级" and, unless the update
 * is forced, "取消". "升级" downloads the APK URL with HttpURLConnection into the app's files directory
 * under the APK name and reports start, progress, done or error to the configuration's listeners on the
 * main thread. Both buttons are reported to the configuration's OnButtonClickListener. Installing the APK
 * is left out: no package installer runs here.
 */
package com.azhon.appupdate.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    private static final String TAG = "AppUpdate";
    private static final int BUTTON_COLOR = Color.parseColor("#5E9EF4");
    private static DownloadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String apkName = "update.apk";
    private String apkUrl = "";
    private int smallIcon;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private int apkVersionCode = Integer.MIN_VALUE;
    private String apkVersionName = "";
    private String apkDescription = "";
    private volatile boolean downloading;

    /** The one manager; context is the screen the update dialog shows on. */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        instance.context = context;
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /** The icon of the download notification, which is not shown here. */
    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    /** Offers the update, or says the app is up to date. */
    public void download() {
        if (apkVersionCode <= installedVersionCode()) {
            log("no newer version than the installed one");
            if (showNewerToast) {
                Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        showUpdateDialog();
    }

    /** Where the APK is (or will be) saved. */
    private File getApkFile() {
        return new File(context.getFilesDir(), apkName);
    }

    private long installedVersionCode() {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showUpdateDialog() {
        final boolean forced = configuration.isForcedUpgrade();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setText(apkVersionName.isEmpty() ? "发现新版本" : "发现新版本 V" + apkVersionName);
        root.addView(title);
        TextView description = new TextView(context);
        description.setTextColor(Color.DKGRAY);
        description.setPadding(0, padding / 2, 0, padding);
        description.setText(apkDescription);
        root.addView(description);

        final Dialog dialog = new Dialog(context);
        Button update = new Button(context);
        update.setText("升级");
        GradientDrawable background = new GradientDrawable();
        background.setColor(BUTTON_COLOR);
        background.setCornerRadius(padding / 2f);
        update.setBackground(background);
        int textColor = configuration.getDialogButtonTextColor();
        update.setTextColor(textColor != -1 ? textColor : Color.WHITE);
        update.setOnClickListener(v -> {
            dialog.dismiss();
            clicked(OnButtonClickListener.UPDATE);
            startDownload();
        });
        root.addView(update, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!forced) {
            TextView cancel = new TextView(context);
            cancel.setText("取消");
            cancel.setTextColor(Color.GRAY);
            cancel.setPadding(padding, padding / 2, padding, 0);
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                clicked(OnButtonClickListener.CANCEL);
            });
            root.addView(cancel);
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(!forced);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> clicked(OnButtonClickListener.CANCEL));
        dialog.show();
    }

    private void clicked(int id) {
        OnButtonClickListener listener = configuration.getButtonClickListener();
        if (listener != null) {
            listener.onButtonClick(id);
        }
    }

    /**
     * Listeners hear start, downloading, done or error from this stub, but never cancel(), which
     * the library sends when a running download is cancelled.
     */
    private void startDownload() {
        if (downloading) {
            log("already downloading");
            return;
        }
        downloading = true;
        final File apk = getApkFile();
        final String url = apkUrl;
        notifyListeners(OnDownloadListener::start);
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                log("downloading " + url + " to " + apk);
                connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                final int max = connection.getContentLength();
                File partial = new File(apk.getPath() + ".part");
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[16 * 1024];
                    int done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        final int progress = done;
                        notifyListeners(l -> l.downloading(max, progress));
                    }
                }
                if (!partial.renameTo(apk)) {
                    throw new IOException("cannot write " + apk);
                }
                log("done: " + apk);
                notifyListeners(l -> l.done(apk));
            } catch (Exception e) {
                log("error: " + e);
                notifyListeners(l -> l.error(e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                downloading = false;
            }
        }, "AppUpdate").start();
    }

    private interface Event {
        void deliver(OnDownloadListener listener);
    }

    private void notifyListeners(Event event) {
        final UpdateConfiguration current = configuration;
        mainHandler.post(() -> {
            for (OnDownloadListener listener : current.getOnDownloadListeners()) {
                event.deliver(listener);
            }
        });
    }

    private void log(String message) {
        if (configuration.isEnableLog()) {
            Log.d(TAG, message);
        }
    }
}
