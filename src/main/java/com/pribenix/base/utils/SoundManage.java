package com.pribenix.base.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.FileDescriptor;
import java.io.IOException;

public class SoundManage {

    /**
     * Plays the av_err asset; if it cannot be opened, nothing plays and no error is raised.
     */
    public static void playAudio(Context context) {
        FileDescriptor fileDescriptor = getAssetsFile(context, "av_err");
        if (null != fileDescriptor) {
            playSound(fileDescriptor);
        }
    }

    /**
     * Returns null when the asset cannot be opened, for example when it is missing or stored
     * compressed.
     */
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
        // Each call creates its own MediaPlayer, so overlapping calls play independently.
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(fd);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mp.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mp.start();

        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                mp.release();
            }

        });
    }

    /**
     * Needs the VIBRATE permission; millisecond is the vibration length.
     */
    public static void playVibrator(Context context, long millisecond) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(millisecond);
    }
}
