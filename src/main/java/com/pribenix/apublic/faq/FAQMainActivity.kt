/*
 * Builds the customer service home screen: a two-column grid of question categories, a list of
 * FAQs, a search box, a phone button, and links to the full list and to a feedback screen. init
 * asks the view model for the categories, the phone number and the FAQ list. It then observes
 * categoryListData, faqListData and handleDataLiveData, copying each emission into the list behind
 * the matching adapter or into mobile. A tap on a category, a tap on the more link or a search all
 * open FAQActivity, each with different extras.
 */
package com.pribenix.apublic.faq

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.R
import com.pribenix.apublic.mine.FindSendActivity
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.http.bean.CategoryIdBean
import com.pribenix.base.http.bean.FAQBean
import com.pribenix.base.utils.callPhone

class FAQMainActivity : BaseActivity(R.layout.activity_faq_main) {
    private var data = ArrayList<FAQBean>()
    private var typeData = ArrayList<CategoryIdBean>()
    private lateinit var faqAdapter: FAQNewAdapter
    private lateinit var faqTypeAdapter: FAQTypeAdapter
    private var mobile = ""
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    override fun init() {
        findViewById<View>(R.id.bar).findViewById<TextView>(R.id.tvTitle).text = "客服中心"
        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        faqAdapter = FAQNewAdapter(R.layout.item_faq_new, data)
        faqTypeAdapter = FAQTypeAdapter(R.layout.item_faq_type, typeData)
        faqAdapter.setOnItemClickListener { adapter, view, position ->
            FAQDetailActivity.launch(this, data[position])
        }
        mViewModel.getCategoryList()
        mViewModel.getPhone()
        findViewById<RecyclerView>(R.id.botRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.botRecyclerView).adapter = faqAdapter
        mViewModel.getFAQList("",true,"")
        //数据状态监听
        mViewModel.faqListData.observe(this) {
            // Each emission replaces the contents of data.
            data.clear()
            data.addAll(it)
            faqAdapter.notifyDataSetChanged()
        }
        //常见问题
        findViewById<RecyclerView>(R.id.topRecyclerView).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.topRecyclerView).adapter = faqTypeAdapter
        // Passes the tapped category's id as the type extra with no keywords, and position indexes
        // typeData directly, so that list must hold the last emitted categories.
        faqTypeAdapter.setOnItemClickListener { adapter, view, position ->
            FAQActivity.launch(this,typeData[position].id,"")
        }
        mViewModel.categoryListData.observe(this) {
            typeData.clear()
            typeData.addAll(it)
            faqTypeAdapter.notifyDataSetChanged()
        }
        //更多问题
        findViewById<TextView>(R.id.tvMore).setOnClickListener {
            // Both extras are empty, so FAQActivity starts with no category and no keywords.
            FAQActivity.launch(this,"","")
        }
        //提交问题
        findViewById<TextView>(R.id.tvAdvise).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    FindSendActivity::class.java
                )
            )
        }
        //获取电话
        mViewModel.handleDataLiveData.observe(this) {
            // mobile keeps only the latest emitted number, and a tap on tvPhone before the first
            // emission dials with the initial value.
            mobile = it
        }
        //拨打电话
        findViewById<TextView>(R.id.tvPhone).setOnClickListener {
            callPhone(this,mobile)
        }
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                val keyWord = findViewById<EditText>(R.id.etSearch).text.toString()
                // Empty input only shows a toast and stays on this screen, while any other text
                // opens FAQActivity with no category and the typed keywords.
                if(keyWord.isEmpty()){
                    ToastUtils.s(this, "请输入搜索内容")
                }else{
                    FAQActivity.launch(this,"",keyWord)
                }
                // Returning true consumes the search action, and any other IME action returns
                // false so the system handles it as usual.
                return@OnEditorActionListener true
            }
            false
        })
    }
}
