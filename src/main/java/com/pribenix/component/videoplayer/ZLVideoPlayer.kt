package com.pribenix.component.videoplayer

import android.content.Context
import android.util.AttributeSet
import com.dueeeke.videoplayer.player.VideoView

/**
 * The app's video player view, as the course and teacher layouts name it: DKVideoPlayer's VideoView
 * (setUrl, setVideoController, pause, resume, release, onBackPressed).
 */
class ZLVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoView(context, attrs)
