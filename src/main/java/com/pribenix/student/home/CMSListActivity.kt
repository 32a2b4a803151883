/*
 * Shows the CMS articles in a list that pages through BViewModel.getCMSList. Pull-to-refresh goes
 * back to page 1 and pull-up asks for the next page. Both feed the single cmsListData observer,
 * which decides from pageIndex whether to replace the rows or add to them. Tapping an article
 * opens WebPage or WebViewActivity, depending on its cms_type.
 */
package com.pribenix.student.home

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.pribenix.apublic.webpage.WebPage
import com.pribenix.apublic.webpage.WebViewActivity
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.CMSBean
import com.pribenix.student.R
import kotlinx.android.synthetic.main.activity_cms_list.*

/**
 * All the articles ("more" on the home page), page by page; a tap opens them as the home page does.
 */
class CMSListActivity : BaseActivity(R.layout.activity_cms_list) {

    // This is the list the adapter shows, so it is changed in place and followed by
    // notifyDataSetChanged rather than replaced.
    private val cmsData: ArrayList<CMSBean> = ArrayList()
    private lateinit var cmsAdapter: CMSAdapter
    // Page numbers start at 1, and the observer treats 1 as the page that replaces the rows.
    private var pageIndex = 1

    private val mViewModel by lazy { ViewModelProvider(this).get(BViewModel::class.java) }

    override fun initTitleBar() {
        supportActionBar?.hide()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init() {
        tvTitle.text = "推荐阅读"
        ivBack.setOnClickListener { finish() }
        cmsAdapter = CMSAdapter(R.layout.item_cms, cmsData)
        recyclerView.adapter = cmsAdapter
        // A cms_type of "1" opens WebPage with the title, the url and the whole CMSBean. Any other
        // type opens WebViewActivity with only the url.
        cmsAdapter.setOnItemClickListener { _, _, position ->
            if (cmsData[position].cms_type == "1") {
                val intent = Intent(this, WebPage::class.java)
                intent.putExtra("title", cmsData[position].cms_title)
                intent.putExtra("url", cmsData[position].cms_url)
                intent.putExtra("cmsData", cmsData[position])
                startActivity(intent)
            } else {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", cmsData[position].cms_url)
                startActivity(intent)
            }
        }
        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        refreshLayout.setOnRefreshListener {
            pageIndex = 1
            mViewModel.getCMSList(pageIndex)
            // Closes the header after 2000 ms, whether or not the list has come back.
            it.finishRefresh(2000)
        }
        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request, so the request asks for the next page.
            pageIndex++
            mViewModel.getCMSList(pageIndex)
            it.finishLoadMore(2000)
        }
        // The first page replaces the rows, later pages are appended.
        mViewModel.cmsListData.observe(this, Observer { response ->
            if (pageIndex == 1) cmsData.clear()
            cmsData.addAll(response)
            cmsAdapter.notifyDataSetChanged()
        })
        // Loads the first page. The observer is registered above, so this page's rows reach it.
        mViewModel.getCMSList(pageIndex)
    }
}
