package com.pribenix.student.home

import android.content.Context
import android.content.Intent
import com.youth.banner.listener.OnBannerListener
import com.pribenix.apublic.webpage.WebViewActivity
import com.pribenix.base.bean.AdBean

/**
 * Opens a tapped banner's web_url in WebViewActivity; a banner without a link does nothing.
 */
class ADBannerListener(private val context: Context?) : OnBannerListener<AdBean> {
    override fun OnBannerClick(data: AdBean?, position: Int) {
        val url = data?.web_url
        if (context == null || url.isNullOrEmpty()) return
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("url", url)
        context.startActivity(intent)
    }
}
