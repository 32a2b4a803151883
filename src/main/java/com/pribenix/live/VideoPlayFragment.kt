/*
 * Shows a video surface with back, change and enlarge buttons, and sets them up from the arguments
 * that newInstance packs. Hosts register callbacks through the add methods, and init wires the
 * button clicks to them. Because init reads the fragment's view, it must run once that view
 * exists. The host reaches the video surface through txCloudVideoView, and can swap the enlarge
 * icon with setImageRes.
 */
package com.pribenix.live

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tencent.rtmp.ui.TXCloudVideoView
import com.pribenix.base.fragment.BaseFragment

class VideoPlayFragment : BaseFragment(R.layout.fragment_video) {
    /**
     * Each holds at most one callback; calling the matching add method again replaces it instead
     * of adding another.
     */
    private var changeClickListener: (() -> Unit)? = null
    private var largeClickListener: (() -> Unit)? = null
    private var reverseClickListener: (() -> Unit)? = null

    fun addOnLargeClickListener(listener: () -> Unit) {
        this.largeClickListener = listener
    }

    fun addOnChangeClickListener(listener: () -> Unit) {
        this.changeClickListener = listener
    }

    fun addOnReverseListener(listener: () -> Unit) {
        this.reverseClickListener = listener
    }

    /**
     * With no arguments or no key this is false, so the back button stays hidden and the default
     * background is kept.
     */
    private val canBack: Boolean
        get() = arguments?.getBoolean(PARAMS_CAN_BACK) ?: false

    override fun init() {
        // view!! throws if init runs before the view exists or after it is destroyed.
        view!!.findViewById<ImageView>(R.id.ivBack).visibility =
            if (canBack) View.VISIBLE else View.GONE

        if (canBack) {
            view!!.findViewById<ImageView>(R.id.imgBg).setImageResource(R.mipmap.ui_video_default_top)
        }

        // The host is cast to MainTeacherVideoPlayActivity, so a tap in any other host activity
        // throws ClassCastException.
        view!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            (activity as MainTeacherVideoPlayActivity).onBackPressed()
        }

        view!!.findViewById<ImageView>(R.id.ivChange).setOnClickListener {
            changeClickListener?.invoke()
        }

        view!!.findViewById<ImageView>(R.id.ivLarge).setOnClickListener {
            largeClickListener?.invoke()
        }

        // newInstance stores isLarge as 1 or 0, so true starts with the small icon; with no
        // arguments getInt yields null, which is not 1, and the default icon stays.
        if (arguments?.getInt(PARAMS_LARGE) == 1) {
            view!!.findViewById<ImageView>(R.id.ivLarge).setImageResource(R.drawable.ic_live_small)
        }

        // Tips left null by newInstance give empty text.
        view!!.findViewById<TextView>(R.id.tvTips).text = arguments?.getString(PARAMS_TIPS)
    }

    /**
     * The view is looked up on every access, so this also needs the view to exist.
     */
    val txCloudVideoView: TXCloudVideoView
        get() = view!!.findViewById(R.id.txCloudVideoView)

    /**
     * Replaces whichever enlarge icon init chose.
     */
    fun setImageRes(res: Int) {
        view!!.findViewById<ImageView>(R.id.ivLarge).setImageResource(res)
    }

    companion object {
        private const val PARAMS_LARGE = "large"
        private const val PARAMS_USER_ID_LIST = "userids"
        private const val PARAMS_TIPS = "tips"
        private const val PARAMS_CAN_BACK = "can_back"

        /**
         * The options go into the arguments Bundle so they survive fragment recreation; isLarge is
         * stored as an int that init compares with 1.
         */
        fun newInstance(
            userIds: Array<String>,
            tips: String? = null,
            isLarge: Boolean = false,
            canBack: Boolean = false
        ): VideoPlayFragment {
            val fragment = VideoPlayFragment()
            val bundle = Bundle()
            bundle.putInt(PARAMS_LARGE, if (isLarge) 1 else 0)
            bundle.putBoolean(PARAMS_CAN_BACK, canBack)
            bundle.putStringArray(PARAMS_USER_ID_LIST, userIds)
            bundle.putString(PARAMS_TIPS, tips)
            fragment.arguments = bundle
            return fragment
        }
    }
}
