package com.pribenix.apublic.webpage

import android.content.Context
import android.content.Intent
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.pribenix.apublic.R
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.CMSBean
import com.pribenix.base.network.RetrofitBuilder
import kotlinx.android.synthetic.main.activity_web_page.*

/**
 * Shows the page at the "url" extra under the "title" extra. An article handed in as "cmsData" is
 * also reported through CMSDetails, which counts the read; one without a url shows its content.
 */
class WebPage : BaseActivity(R.layout.activity_web_page) {

    companion object {
        /**
         * Opens [url] without a title; the callers pass an application context, so the page starts
         * in a new task.
         */
        fun launch(context: Context, url: String) {
            val intent = Intent(context, WebPage::class.java)
            intent.putExtra("url", url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    override fun init() {
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        bar.findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title") ?: ""
        webView.settings.javaScriptEnabled = true
        // Links open inside this page instead of an outside browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(RetrofitBuilder.serverUrl(intent.getStringExtra("url") ?: ""))
        val cmsData = intent.getSerializableExtra("cmsData") as CMSBean?
        if (cmsData != null) {
            // An article without a url is shown from the content that CMSDetails returns.
            mViewModel.cmsData.observe(this) {
                if (cmsData.cms_url.isEmpty()) webView.loadDataWithBaseURL(null, it.cms_content, "text/html", "utf-8", null)
            }
            mViewModel.getCMSDetails(cmsData.id)
        }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
