/*
 * Fragment tile for one participant's video, showing name, avatar, online status, network quality,
 * voice icon, a raise-hand flag and an elapsed-time clock. Constructor values fix the layout:
 * isBig hides the small-tile panel, and avatar and userName fill the header when init runs. A tap
 * on the video surface clears the raise-hand flag and reaches the RTCWindowListener1 as
 * onSelected. The host pushes updates in through onOnlineStatus, onNetworkQuality, setVoiceStatus,
 * showRaiseFlag and updateTime. onlineStatus is shared by the first two and decides whether the
 * network icon shows.
 */
package com.pribenix.live

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudDef
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.live.utils.LessonTimeCounter

class RTCWindow1(
    val isBig: Boolean = true,
    val avatar: String = "",
    private val userName: String = ""
) : BaseFragment(R.layout.fragment_video1) {

    private var listener: RTCWindowListener1? = null

  /**
   * The user ids and posIndex are only stored here for the host to read back; posIndex stays -1
   * until setPosIndex is called.
   */
  private var videoUserId: String? = ""
  private var  audioUserId: String = ""
  /**
   * Starts at the label that onNetworkQuality and onOnlineStatus both compare against to hide the
   * network icon, so the icon stays hidden until another label arrives.
   */
  var  onlineStatus: String? = "离线"
  var  timerCounter: LessonTimeCounter? = null
  private var  posIndex: Int = -1
  /**
   * Seconds shown by updateTime.
   */
  var  count = 0

    fun setListener(listener: RTCWindowListener1) {
        this.listener = listener
    }

    fun getUserName() = userName
    fun getVideoUserId() = videoUserId
    fun setVideoUserId(userId: String?) { videoUserId = userId }
    fun getAudioUserId() = audioUserId
    fun setAudioUserId(userId: String) { audioUserId = userId }
    fun getPosIndex() = posIndex
    fun setPosIndex(index: Int) { posIndex = index }

    fun startShake() {
        val mShakeAnim = AnimationUtils.loadAnimation(context,R.anim.shake)

        view!!.findViewById<FrameLayout>(R.id.framelayout).startAnimation(mShakeAnim)
    }

    override fun init() {
        if (isBig) {
            view!!.findViewById<LinearLayout>(R.id.lySmall).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.lySmall).visibility = View.VISIBLE
        }
        view!!.findViewById<TXCloudVideoView>(R.id.txCloudVideoView).setOnClickListener {
            // Without a listener the tap does nothing, and the raise-hand flag stays visible.
            if (listener != null) {
                view!!.findViewById<ImageView>(R.id.ivRaiseHand).visibility = View.GONE
                listener?.onSelected(this)
            }
        }

        // An empty URL skips loading and leaves the layout's own image; otherwise Glide rounds the
        // corners by 5 pixels.
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(context!!).load(avatar).apply(
                RequestOptions.bitmapTransform(
                    RoundedCorners(5)
                )
            ).into(view!!.findViewById<ImageView>(R.id.ivAvatar))
        }
        view!!.findViewById<TextView>(R.id.tvStudentName).text = userName
    }

    fun startTimer(
        startTime: String,
        totalTime: Int
    ) {

        // Created only once, so later calls reuse the first counter and ignore any new startTime
        // and totalTime.
        if (timerCounter == null) {
            timerCounter = LessonTimeCounter(startTime, totalTime, LessonTimeCounter.TimeUpdateListener { })
        }
        timerCounter?.start()
    }

    fun stopTimer() {
        timerCounter?.stop()
    }


    fun setUserName(name: String) {
        view!!.findViewById<TextView>(R.id.tvStudentName).text = name
    }


    fun showRaiseFlag() {
        view!!.findViewById<ImageView>(R.id.ivRaiseHand).visibility = View.VISIBLE;
        startShake()

    }


    fun getTxCloudVideoView(): TXCloudVideoView {
        return view!!.findViewById(R.id.txCloudVideoView)
    }

    override fun onResume() {
        super.onResume()
    }

    fun onNetworkQuality(videoQuality: TRTCCloudDef.TRTCQuality?) {
        // videoQuality must be non-null whenever the status differs from the initial label, or
        // videoQuality!! throws.
        if (onlineStatus != "离线") {
            view!!.findViewById<ImageView>(R.id.ivNetStatus).visibility = View.VISIBLE
            // Excellent, Good, Poor and Bad map to icons xh5 down to xh2; any other quality value
            // shows xh1.
            when (videoQuality!!.quality) {
                TRTCCloudDef.TRTC_QUALITY_Excellent -> {
                    view!!.findViewById<ImageView>(R.id.ivNetStatus).setImageResource(R.mipmap.ic_xh5)
                }
                TRTCCloudDef.TRTC_QUALITY_Good -> {
                    view!!.findViewById<ImageView>(R.id.ivNetStatus).setImageResource(R.mipmap.ic_xh4)
                }
                TRTCCloudDef.TRTC_QUALITY_Poor -> {
                    view!!.findViewById<ImageView>(R.id.ivNetStatus).setImageResource(R.mipmap.ic_xh3)
                }
                TRTCCloudDef.TRTC_QUALITY_Bad -> {
                    view!!.findViewById<ImageView>(R.id.ivNetStatus).setImageResource(R.mipmap.ic_xh2)
                }
                else -> {
                    view!!.findViewById<ImageView>(R.id.ivNetStatus).setImageResource(R.mipmap.ic_xh1)
                }
            }
        } else {
            view!!.findViewById<ImageView>(R.id.ivNetStatus).visibility = View.INVISIBLE
        }
    }

    fun onOnlineStatus(statusLabel: String) {
        onlineStatus = statusLabel
        view!!.findViewById<TextView>(R.id.tvOnlineStatus).text = "(${statusLabel})"
        if (onlineStatus == "离线") {
            view!!.findViewById<ImageView>(R.id.ivNetStatus).visibility = View.INVISIBLE
        } else {
            view!!.findViewById<ImageView>(R.id.ivNetStatus).visibility = View.VISIBLE
        }
    }

    fun setBgImage(resId: Int) {
        view!!.findViewById<ImageView>(R.id.ivAvatar).setImageResource(resId)
    }

    fun setVoiceStatus(isJingyinStatus: Boolean) {
        // true shows ic_voice_on and false shows ic_voice_off.
        view!!.findViewById<ImageView>(R.id.imgVoice).setImageResource(if (isJingyinStatus) R.mipmap.ic_voice_on else R.mipmap.ic_voice_off)
    }

    fun updateTime() {
        // Each call advances the clock by two seconds.
        count = count + 2
        view!!.findViewById<TextView>(R.id.tvTime).text = secToTime(count)
        Log.w("TAG","onStatistics: ${secToTime(count)}")
    }

    /**
     * Example: 125 gives minute 2 and second 5, so "00:02:05"; 3725 gives minute 62, then hour 1,
     * minute 2 and second 5, so "01:02:05". Above 99 hours the result is capped at "99:59:59", and
     * zero or negative input gives "00:00:00".
     */
    private fun secToTime(time: Int): String {
        var timeStr: String
        var hour = 0
        var minute = 0
        var second = 0
        if (time <= 0) return "00:00:00" else {
            minute = time / 60
            if (minute < 60) {
                second = time % 60
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second)
            } else {
                hour = minute / 60
                if (hour > 99) return "99:59:59"
                minute -= hour * 60
                second = time - hour * 3600 - minute * 60
                timeStr =
                    unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
            }
        }
        return timeStr
    }


    private fun unitFormat(i: Int): String {
        var retStr: String? = null
        // Values 0 to 9 are padded to two digits; larger values pass through unchanged.
        if (i in 0..9) {
            retStr = "0" + Integer.toString(i)
        } else {
            retStr = "" + i
        }
        return retStr
    }

    fun showBack(show: Boolean) {}

}
