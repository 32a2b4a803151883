/*
 * Stand-in for the RxFFmpeg library (FFmpeg in native code), which no registry here serves and which cannot
 * run here: what a command reports to while it runs. See RxFFmpegInvoke.
 */
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {

    public abstract void onFinish();

    /** progress in percent; progressTime how far the command got (with no codec here: the bytes written). */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
