/*
 * Relays progress and final status from an RxFFmpeg run to a WriteFileFragment, which updates or
 * closes the progress dialog. The fragment and dialog are held through weak references, so a
 * running command does not keep them alive. Each callback fetches the fragment first and does
 * nothing if it has been collected. Finishing, cancelling and failing call cancelProgressDialog
 * with status 1, 2 or 3, a message and this run's output path.
 */
package com.pribenix.base.video;

import com.pribenix.base.file.WriteFileFragment;
import com.pribenix.base.widge.ProgressDialog;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.lang.ref.WeakReference;

public class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {
    private WeakReference<WriteFileFragment> mWeakReference;
    // This run's output file and progress dialog.
    private final String output;
    private final WeakReference<ProgressDialog> dialog;

    public MyRxFFmpegSubscriber(WriteFileFragment fragment, String output, ProgressDialog dialog) {
        mWeakReference = new WeakReference<>(fragment);
        this.output = output;
        this.dialog = new WeakReference<>(dialog);
    }

    @Override
    public void onFinish() {//处理成功
        WriteFileFragment fragment = mWeakReference.get();
        if (null != fragment) {//弹出处理结果
            // dialog.get() may already be null here; the fragment receives whatever the reference
            // still holds.
            fragment.cancelProgressDialog(1, "处理成功", output, dialog.get());
        }
    }

    @Override
    public void onProgress(int progress, long progressTime) {
        WriteFileFragment fragment = mWeakReference.get();
        if (null != fragment) {//处理进度
            fragment.setProgressDialog(progress, progressTime, dialog.get());
        }
    }

    @Override
    public void onCancel() {
        WriteFileFragment fragment = mWeakReference.get();
        if (null != fragment) {//显示已取消
            fragment.cancelProgressDialog(2, "已取消", output, dialog.get());
        }
    }

    @Override
    public void onError(String message) {
        WriteFileFragment fragment = mWeakReference.get();
        if (null != fragment) {//处理失败
            fragment.cancelProgressDialog(3, "出错了 onError：" + message, output, dialog.get());
        }
    }
}
