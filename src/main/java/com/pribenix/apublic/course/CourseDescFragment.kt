/*
 * Shows a course's HTML description in a WebView inside a fragment. init sets up the WebView's
 * settings and clients first, then wraps detail.product_info in a minimal HTML page and loads it.
 * If detail is still null when init runs, nothing is loaded. Links with certain app schemes are
 * handed to the system, and a loading dialog is hidden once the page reports full progress.
 */
package com.pribenix.apublic.course

import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.pribenix.apublic.R
import com.pribenix.apublic.api.course.CourseDetail
import com.pribenix.component.ZLLoading
import com.pribenix.student.home.course.fragment.CommonFragment

class CourseDescFragment: CommonFragment() {
    var detail:CourseDetail? = null
    override fun init() {
        initWebView()
        initView()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_course_desc
    }

    private fun initView() {
        detail?.apply {
            val htmlData = StringBuffer()
            htmlData.append("<html><head><meta http-equiv='content-type' content='text/html; charset=utf-8'>")
            htmlData.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\">\n")
            htmlData.append("<meta charset='utf-8'  content='1'></head><body style='color: black'><p></p>")
            htmlData.append(product_info)
            htmlData.append("</body></html>")
            // Every img tag gets width 100% so pictures scale to the screen width. The replace
            // runs over the whole page string, including product_info.
            val htmlDataString = htmlData.toString().replace("<img", "<img width=\"100%\"")
            requireView().findViewById<WebView>(R.id.wvPage).loadDataWithBaseURL(null, htmlDataString, "text/html", "utf-8", null)
        }
    }

    private fun initWebView() {
        requireView().findViewById<WebView>(R.id.wvPage).settings.apply {
            javaScriptEnabled = true
            setSupportZoom(true) //支持屏幕缩放
            useWideViewPort = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            loadWithOverviewMode = true
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        requireView().findViewById<WebView>(R.id.wvPage).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                return try {
                    // Only weixin, alipays, mailto and tel urls are sent out as an ACTION_VIEW
                    // intent. Returning true stops the WebView from loading them itself.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith(
                            "tel://"
                        ) || url.startsWith("tel:")
                    ) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        true
                    } else {
                        super.shouldOverrideUrlLoading(webView, url)
                    }
                } catch (e: Exception) {
                    // If no activity can handle the intent or starting it throws, false lets the
                    // WebView try the url on its own.
                    false
                }
            }
        }
        requireView().findViewById<WebView>(R.id.wvPage).webChromeClient = object: WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    ZLLoading.hideDialog()
                }
                super.onProgressChanged(view, newProgress)
            }
        }
    }
}
