/*
 * Unlike a title passed in by the caller, the title here comes from the loaded page. Each newly
 * loaded page replaces it.
 */
package com.pribenix.apublic.webpage

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_web_page.*

/**
 * Shows the page at the "url" extra; the title bar takes the page's own title.
 */
class WebViewActivity : BaseActivity(R.layout.activity_web_page) {

    override fun init() {
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // A page without a title clears the bar text rather than keeping the previous one.
                bar.findViewById<TextView>(R.id.tvTitle).text = title ?: ""
            }
        }
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        // Back first walks through the page history. It closes the screen only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
