/*
 * Plays short sounds through MediaPlayer from asset or file descriptors, and vibrates the device.
 * playAudio opens the asset av_err and passes its descriptor, start offset and length to the
 * private playSound. That method sets the data source, prepares synchronously, starts playback and
 * releases the player on completion. The public playSound(fd) takes the same path with the whole
 * descriptor. getAssetsFile returns the raw descriptor of a named asset, or null when it cannot be
 * opened.
 */
package com.pribenix.base.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.FileDescriptor;
import java.io.IOException;

public class SoundManage {

    public static void playAudio(Context context) {
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            // openFd throws for assets stored compressed in the APK; the exception is printed and
            // nothing is played.
            assetFileDescriptor = context.getResources().getAssets().openFd("av_err");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != assetFileDescriptor) {
            // The offset and length matter because the descriptor refers to the whole APK file,
            // and the asset is only the slice starting at getStartOffset.
            playSound(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            try {
                assetFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static FileDescriptor getAssetsFile(Context context, String name) {
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = context.getResources().getAssets().openFd(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileDescriptor fileDescriptor = null;
        if (assetFileDescriptor != null) {
            fileDescriptor = assetFileDescriptor.getFileDescriptor();
        }
        return fileDescriptor;
    }

    public static void playSound(FileDescriptor fd) {
        // A negative length makes the private overload use the single-argument setDataSource,
        // which plays the whole file behind the descriptor.
        playSound(fd, 0, -1);
    }

    private static void playSound(FileDescriptor fd, long offset, long length) {
        final MediaPlayer mp = new MediaPlayer();
        try {
            if (length < 0) {
                mp.setDataSource(fd);
            } else {
                mp.setDataSource(fd, offset, length);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Every failure path releases the player before returning, so its native resources are
            // freed even though playback never starts.
            mp.release();
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mp.release();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            mp.release();
            return;
        }
        try {
            mp.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mp.release();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            mp.release();
            return;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing in the completion callback ends the player after a normal
                // play-through; no other reference to it is kept.
                mp.release();
            }

        });
        mp.start();

        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                mp.release();
            }

        });
    }

    public static void playVibrator(Context context, long millisecond) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Needs the VIBRATE permission; the duration is passed through in milliseconds.
        vibrator.vibrate(millisecond);
    }
}
