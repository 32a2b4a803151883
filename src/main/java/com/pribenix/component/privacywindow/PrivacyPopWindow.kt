package com.pribenix.component.privacywindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow
import android.widget.TextView
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.component.R

/**
 * The privacy agreement over the whole screen: its page at the given url, "不同意" and "同意".
 * Only those two buttons close it, each then telling the listener.
 */
class PrivacyPopWindow private constructor(
    activity: Activity,
    title: String,
    url: String,
    private val listener: PrivacyListener
) : PopupWindow(activity) {

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.popwindow_privacy, null, false)
        view.findViewById<TextView>(R.id.tvTitle).text = title
        view.findViewById<WebView>(R.id.wvPrivacy).apply {
            webViewClient = WebViewClient()
            loadUrl(RetrofitBuilder.serverUrl(url))
        }
        view.findViewById<TextView>(R.id.tvReject).setOnClickListener {
            dismiss()
            listener.onReject()
        }
        view.findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            dismiss()
            listener.onAgreed()
        }
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = false
        isFocusable = false
    }

    companion object {
        /**
         * Shows the agreement once [activity]'s window is up (its onCreate may call this).
         */
        @JvmStatic
        fun show(activity: Activity, title: String, url: String, listener: PrivacyListener) {
            val window = PrivacyPopWindow(activity, title, url, listener)
            val decorView = activity.window.decorView
            decorView.post {
                if (!activity.isFinishing) window.showAtLocation(decorView, Gravity.CENTER, 0, 0)
            }
        }
    }
}
