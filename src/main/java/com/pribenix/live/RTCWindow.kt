/*
 * Fragment that frames one video stream with back, switch and size buttons and reports each tap to
 * the RTCWindowListener given through setListener. The fragment's arguments decide its mode.
 * newInstance stores large=1, which turns the size button into a back button and makes onResume
 * ask the listener to start full-screen playback. Without that argument the size button requests
 * full screen instead. In both modes the switch button flips currentId between firstId and
 * secondId before calling onVideoSwitch, so the listener reads currentId to pick the stream.
 */
package com.pribenix.live

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.tencent.rtmp.ui.TXCloudVideoView
import com.pribenix.base.fragment.BaseFragment

class RTCWindow : BaseFragment(R.layout.fragment_video) {

    /**
     * Set in init from the arguments: 1 in large mode, and null when the fragment has no
     * arguments.
     */
    private var showLarge: Int? = 0
    private var listener: RTCWindowListener? = null
    var firstId: String? = ""
    var secondId: String? = ""
    var currentId: String? = ""

    companion object {
        private const val PARAMS_LARGE = "large"
        fun newInstance(): RTCWindow {
            val bundle = Bundle()
            bundle.putInt(PARAMS_LARGE, 1)
            val f = RTCWindow()
            f.arguments = bundle
            return f

        }
    }

    fun setListener(listener: RTCWindowListener) {
        this.listener = listener
    }

    fun showBack(show: Boolean) {
        // Like the other view helpers here, this needs the view to exist, because view!! throws
        // before it is created or after it is destroyed.
        view!!.findViewById<ImageView>(R.id.ivBack).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun init() {
        view!!.findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            listener?.onBack()
        }
        showLarge = arguments?.getInt(PARAMS_LARGE)
        if (showLarge != 1) {
            view!!.findViewById<ImageView>(R.id.ivChange).setOnClickListener {
                // Example: if currentId equals firstId the tap picks secondId; any other value,
                // including the initial empty string, picks firstId.
                currentId = if (firstId.equals(currentId)) {
                    secondId
                } else {
                    firstId
                }
                listener?.onVideoSwitch(this)
            }
            view!!.findViewById<ImageView>(R.id.ivLarge).setOnClickListener {
                listener?.onFullScreen(this)
            }
        } else {
            view!!.findViewById<ImageView>(R.id.ivChange).setOnClickListener {
                currentId = if (firstId.equals(currentId)) {
                    secondId
                } else {
                    firstId
                }
                listener?.onVideoSwitch(this)
            }
            view!!.findViewById<ImageView>(R.id.ivLarge).setImageResource(
                R.drawable.ic_live_small
            )
            view!!.findViewById<ImageView>(R.id.ivLarge).setOnClickListener {
                listener?.onBack()
            }
        }


    }


    fun showSwitch(show: Boolean) {
        view!!.findViewById<ImageView>(R.id.ivChange).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showFullScreen(show: Boolean) {
        view!!.findViewById<ImageView>(R.id.ivLarge).visibility = if (show) View.VISIBLE else View.GONE
    }


    fun setBgImage(resId: Int) {
        view!!.findViewById<ImageView>(R.id.imgBg).setImageResource(resId)
    }


    /**
     * Looked up again on each access, so it always reads from the current view.
     */
    val txCloudVideoView: TXCloudVideoView
        get() = view!!.findViewById(R.id.txCloudVideoView)

    override fun onResume() {
        super.onResume()
        // Runs only in large mode, and the listener is called again on every resume.
        if (showLarge != null && showLarge == 1) {
            listener?.onFullScreenVideoPlay(this)
        }
    }
}
