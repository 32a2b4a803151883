/*
 * Stand-in for the DKVideoPlayer library's standard controller, which no registry here serves: the layer
 * over a VideoView with its controls. addDefaultControlComponent adds the title at the top, a play/pause
 * button in the middle and, for a video that is not live, a seek bar at the bottom that follows playback
 * and seeks where it is dragged to. A failed video shows "播放失败".
 */
package com.dueeeke.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;

public class StandardVideoController extends FrameLayout {

    private static final long PROGRESS_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoView videoView;
    private TextView titleView;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView errorView;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (videoView != null && seekBar != null && videoView.isPlaying()) {
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public StandardVideoController(Context context) {
        super(context);
    }

    /** Adds the standard controls; title may be empty, a live video gets no seek bar. */
    public void addDefaultControlComponent(String title, boolean isLive) {
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        playButton = new ImageView(getContext());
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setContentDescription("播放");
        playButton.setOnClickListener(v -> {
            if (videoView == null) {
                return;
            }
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
        addView(playButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorView = new TextView(getContext());
        errorView.setText("播放失败");
        errorView.setTextColor(Color.WHITE);
        errorView.setVisibility(View.GONE);
        LayoutParams errorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        errorParams.topMargin = padding * 6;
        addView(errorView, errorParams);

        if (!isLive) {
            seekBar = new SeekBar(getContext());
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser && videoView != null) {
                        videoView.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            addView(seekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /** Called by the VideoView this controller is set on. */
    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
        onStateChanged(videoView.getState());
    }

    /** Called by the VideoView whenever its state changes. */
    public void onStateChanged(int state) {
        handler.removeCallbacks(progressTick);
        if (playButton != null) {
            boolean playing = state == VideoView.STATE_PLAYING;
            playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            playButton.setContentDescription(playing ? "暂停" : "播放");
            errorView.setVisibility(state == VideoView.STATE_ERROR ? View.VISIBLE : View.GONE);
            if (playing) {
                handler.post(progressTick);
            } else if (state == VideoView.STATE_IDLE && seekBar != null) {
                seekBar.setProgress(0);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(progressTick);
    }
}
