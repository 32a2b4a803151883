/*
 * Shows an organisation's details from an OrganDetailContent passed through the intent. launch
 * stores it under "data". init reads it back, sets the title bar, header image and name, then
 * renders office_info_more as HTML in a WebView. initWebView runs before the load so its settings
 * and clients apply to that page. Links with payment, mail or phone schemes go to other apps, and
 * the shared loading dialog is hidden when the page finishes.
 */
package com.pribenix.apublic.organ

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.pribenix.apublic.R
import com.pribenix.apublic.api.shop.OrganDetailContent
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.utils.ImageUtils
import com.pribenix.component.ZLLoading

//机构详情
class OrganDespActivity : BaseActivity(R.layout.activity_organ_desp) {

    companion object{
        fun launch(context: Context, data: OrganDetailContent) {
            val intent = Intent(context, OrganDespActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    override fun init() {
        // The activity must be started with an OrganDetailContent under "data", as launch does; a
        // missing extra makes this cast throw.
        val oBundle = intent.getSerializableExtra("data") as OrganDetailContent
        findViewById<View>(R.id.bar).run {
            findViewById<TextView>(R.id.tvTitle).text = "机构详情"
        }
        findViewById<View>(R.id.bar).run {
            findViewById<ImageView>(R.id.imgBack).setOnClickListener {
                finish()
            }
        }
        ImageUtils.getInstance()!!.displayImage(findViewById(R.id.imgBg),oBundle.img_url)
        findViewById<TextView>(R.id.tvValue).text = oBundle.office_name



        initWebView()

        val data = StringBuffer()
        data.append("""<html><head><meta http-equiv='content-type' content='text/html; charset=utf-8'>""")
        // Sets the page width to the device width and turns off user scaling.
        data.append("""<meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0">""" + "\n")
        data.append("""<meta charset='utf-8'  content='1'></head><body style='color: black'><p></p>""")
        data.append(oBundle.office_info_more)
        data.append("</body></html>")
        // Gives every img tag full column width; for example, <img src=a> becomes <img
        // width="100%" src=a>. If a width is already present, HTML parsing keeps the first one,
        // which is the added one.
        val html = data.toString().replace("<img", "<img width=\"100%\"")

        // The HTML is loaded from a string, so nothing is fetched for the page itself.
        findViewById<WebView>(R.id.wvPage).loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    //webview配置
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val settings: WebSettings = findViewById<WebView>(R.id.wvPage).settings
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.loadWithOverviewMode = true
        //允许http和https混合内容
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        findViewById<WebView>(R.id.wvPage).webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from loading the URL because another app is asked
            // to handle it.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    if (url.startsWith("weixin://") //自定义的微信协议URL
                        || url.startsWith("alipays://") //自定义的支付宝协议URL
                        || url.startsWith("mailto:") //自定义的邮箱协议URL
                        || url.startsWith("tel://") //自定义的打电话的协议URL
                        || url.startsWith("tel:")
                    ) {
                        // If no app handles the scheme, startActivity throws; the catch then
                        // returns false, so the WebView tries the URL itself.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        return true
                    }
                } catch (e: Exception) {
                    return false
                }
                // Other URLs go to the default handling, which lets the WebView load them.
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        findViewById<WebView>(R.id.wvPage).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Progress can report 100 more than once, so hideDialog may be called again after
                // the page is already shown.
                if (newProgress == 100) {
                    ZLLoading.hideDialog()
                }
                super.onProgressChanged(view, newProgress)
            }
        }
    }

}
