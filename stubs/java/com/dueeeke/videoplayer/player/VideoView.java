/*
 * Stand-in for the DKVideoPlayer library (video player view), which no registry here serves: a FrameLayout
 * that plays the URL or file it is given with Android's own VideoView (MediaPlayer). setUrl only sets the
 * source; playback starts from the controller's play button. pause() and resume() follow the screen's
 * lifecycle, release() stops and frees the player. A StandardVideoController set on it lies over the
 * picture and shows the state.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;

public class VideoView extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_ERROR = 4;

    private final android.widget.VideoView surface;
    private StandardVideoController controller;
    private String url;
    private boolean sourceSet;
    private int state = STATE_IDLE;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        surface = new android.widget.VideoView(context);
        addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surface.setOnCompletionListener(player -> setState(STATE_COMPLETED));
        surface.setOnErrorListener((player, what, extra) -> {
            sourceSet = false;
            setState(STATE_ERROR);
            return true;
        });
    }

    /** The video to play, a URL or a file path. Stops what was playing. */
    public void setUrl(String url) {
        this.url = url;
        if (sourceSet) {
            surface.stopPlayback();
            sourceSet = false;
        }
        setState(STATE_IDLE);
    }

    public String getUrl() {
        return url;
    }

    /** Puts the controller over the picture, in place of any earlier one. */
    public void setVideoController(StandardVideoController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        controller.setVideoView(this);
    }

    /** Starts or continues playing; does nothing without a URL. */
    public void start() {
        if (url == null || url.isEmpty()) {
            return;
        }
        if (!sourceSet) {
            surface.setVideoPath(url);
            sourceSet = true;
        }
        surface.start();
        setState(STATE_PLAYING);
    }

    /** Pauses while playing. */
    public void pause() {
        if (state == STATE_PLAYING) {
            surface.pause();
            setState(STATE_PAUSED);
        }
    }

    /** Continues what pause() paused; does nothing otherwise. */
    public void resume() {
        if (state == STATE_PAUSED) {
            start();
        }
    }

    /** Stops playing and frees the player; start() opens the URL again. */
    public void release() {
        if (sourceSet) {
            surface.stopPlayback();
            sourceSet = false;
        }
        setState(STATE_IDLE);
    }

    /** Whether the player used the back press; with no full-screen mode here it never does. */
    public boolean onBackPressed() {
        return false;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /** Playback position and length in milliseconds (0 before the video has opened). */
    public int getCurrentPosition() {
        return sourceSet ? surface.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return sourceSet ? Math.max(0, surface.getDuration()) : 0;
    }

    public void seekTo(int millis) {
        if (sourceSet) {
            surface.seekTo(millis);
        }
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.onStateChanged(state);
        }
    }
}
