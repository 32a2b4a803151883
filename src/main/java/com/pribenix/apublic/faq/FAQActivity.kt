/*
 * Shows a list of FAQ entries filtered by a category id and search keywords taken from the
 * launching intent, and opens the detail screen when a row is tapped. onCreate reads both extras,
 * wires the adapter and pull-to-refresh, asks the view model for the list and observes
 * faqListData. Each emission is appended to the shared data list before the adapter is told to
 * redraw, and the list is emptied first whenever curPage is 1.
 */
package com.pribenix.apublic.faq

import android.content.Intent
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.lifecycle.ViewModelProvider
import com.pribenix.apublic.R
import com.pribenix.apublic.views.UDLoadMoreView
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.http.bean.FAQBean

class FAQActivity : BaseActivity(R.layout.activity_list) {
    private var data = ArrayList<FAQBean>()
    private var curPage = 1
    private lateinit var faqAdapter: FAQNewAdapter
    private lateinit var type:String
    private lateinit var keywords:String
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }
    companion object {
        /**
         * Both extras are read back in onCreate under the same keys, so the key strings here and
         * there must match.
         */
        fun launch(activity: Activity,id:String,keywords:String) {
            val intent = Intent(activity,FAQActivity::class.java)
            intent.putExtra("type",id)
            intent.putExtra("keywords",keywords)
            activity.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        // A missing extra makes !! throw, and the catch turns that into an empty string, so
        // neither lateinit field is left uninitialized.
        type = try{ intent.getStringExtra("type")!! }catch (e:Exception){""}
        keywords = try{ intent.getStringExtra("keywords")!! }catch (e:Exception){""}
        findViewById<View>(R.id.bar).findViewById<TextView>(R.id.tvTitle).text = "客服中心"
        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        faqAdapter = FAQNewAdapter(R.layout.item_faq_new, data)
        faqAdapter.setOnItemClickListener { adapter, view, position ->
            FAQDetailActivity.launch(this, data[position])
        }
        faqAdapter.loadMoreModule.loadMoreView = UDLoadMoreView()
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // The spinner is hidden at once rather than when the reply arrives, and resetting
            // curPage to 1 makes the observer replace the rows instead of appending to them.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            curPage = 1
            mViewModel.getFAQList(type,false,keywords)
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = faqAdapter
        mViewModel.getFAQList(type,false,keywords)
        mViewModel.faqListData.observe(this) {
            if (curPage == 1) {
                data.clear()
            }
            data.addAll(it)
            faqAdapter.notifyDataSetChanged()
        }
    }

    override fun init() {
    }

}
