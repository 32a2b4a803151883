/*
 * Builds the Mine tab on BaseFragment. init sets up the message list, pull-to-refresh and the
 * navigation taps, then loads the first message page. onResume reloads the APPMe summary. Both
 * loads go through view models that share one ApiHelper and are observed on the view lifecycle.
 * The summary fills the header, keeps the about-us URL and sets the tab badge in MainActivity. The
 * message list follows pageNumber: refresh resets it to 1, load-more raises it, and a failed later
 * page steps it back. Tapping a message marks it read on the server and then reloads the summary,
 * so the unread count follows.
 */
package com.pribenix.student.mine

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.pribenix.apublic.PRIVACY_AGREEMENT_URL
import com.pribenix.apublic.address.AddressListActivity
import com.pribenix.apublic.api.APPMeRequestContent
import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.PushLogListRequestContent
import com.pribenix.apublic.api.PushUpdateRequestContent
import com.pribenix.apublic.api.ViewModelFactory
import com.pribenix.apublic.faq.FAQMainActivity
import com.pribenix.apublic.lesson.LessonSearchActivity
import com.pribenix.apublic.message.MessageAdapter
import com.pribenix.apublic.message.MessageViewModel
import com.pribenix.apublic.mine.AppMeData
import com.pribenix.apublic.mine.AppMeViewModel
import com.pribenix.apublic.mine.FindSendActivity
import com.pribenix.apublic.order.MyOrderActivity
import com.pribenix.apublic.setting.SettingActivity
import com.pribenix.apublic.user.UserInfoActivity
import com.pribenix.apublic.user.UserReportActivity
import com.pribenix.apublic.webpage.WebPage
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.identify.IdentifyActivity
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.student.R
import com.pribenix.student.home.order.SubmitOrderActivity
import com.pribenix.student.main.MainActivity
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * The Mine tab: the APPMe summary (avatar, name, phone, unread count, about-us page), the message
 * list, and the entries to the student's own screens.
 */
class MineFragment : BaseFragment(R.layout.fragment_mine) {

    companion object {
        fun newInstance(): BaseFragment = MineFragment()
    }

    // Set only in showAppMe, so a tap on the about-us row before any summary has arrived opens the
    // page with the value given here.
    private var aboutUsUrl = ""
    // The next message page to request, counting from 1. Refresh resets it, load-more raises it
    // before the call, and getMessages lowers it again when that later page fails.
    private var pageNumber = 1

    // Built once on first use and handed to both view model factories below, so both view models
    // go through the same helper.
    private val apiHelper by lazy { ApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)) }

    // Scoped to this fragment's ViewModelStore through ViewModelProviders.of(this), so every later
    // read returns the same instance while the fragment lives.
    private val appMeViewModel: AppMeViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory(apiHelper)).get(AppMeViewModel::class.java)
    }

    private val messageViewModel: MessageViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory(apiHelper)).get(MessageViewModel::class.java)
    }

    // Lazy because requireContext() only works once the fragment is attached; it is first touched
    // in init. Its click callback hands the row position to readMessage.
    private val messageAdapter: MessageAdapter by lazy {
        MessageAdapter(requireContext(), object : MessageAdapter.OnItemClick {
            override fun onClick(pos: Int) {
                readMessage(pos)
            }
        })
    }

    // The adapter is attached before the first getMessages call so the loaded page has a list to
    // land in. The summary is not loaded here because onResume does that.
    override fun init() {
        rvMessage.layoutManager = LinearLayoutManager(context)
        rvMessage.adapter = messageAdapter
        swipeRefresh.setRefreshHeader(ClassicsHeader(context))
        swipeRefresh.setRefreshFooter(ClassicsFooter(context))
        // Refresh starts over: page 1 replaces the whole list (see getMessages), and the summary
        // is fetched again.
        swipeRefresh.setOnRefreshListener {
            pageNumber = 1
            getAppMe()
            getMessages()
            // SmartRefreshLayout's finishRefresh(2000) ends the header animation after a fixed
            // 2000 ms delay, whether or not the requests have answered.
            it.finishRefresh(2000)
        }
        swipeRefresh.setOnLoadMoreListener {
            // The page is advanced before the request, so the request asks for the next page.
            pageNumber++
            getMessages()
            // Same fixed delay for the footer; the request's outcome does not shorten it.
            it.finishLoadMore(2000)
        }
        tvUserInfo.setOnClickListener { UserInfoActivity.launch(requireContext(), true) }
        tvMyOrder.setOnClickListener {
            val intent = Intent(context, MyOrderActivity::class.java)
            // Puts SubmitOrderActivity's Class object, which is Serializable, under "pay_activity"
            // for MyOrderActivity to read.
            intent.putExtra("pay_activity", SubmitOrderActivity::class.java)
            startActivity(intent)
        }
        tvLessonSearch.setOnClickListener { LessonSearchActivity.launch(requireActivity()) }
        tvUserReport.setOnClickListener { UserReportActivity.launch(requireContext()) }
        tvIdentify.setOnClickListener { IdentifyActivity.launch(requireContext()) }
        tvAddress.setOnClickListener { startActivity(Intent(context, AddressListActivity::class.java)) }
        tvFAQ.setOnClickListener { startActivity(Intent(context, FAQMainActivity::class.java)) }
        tvFeedback.setOnClickListener { startActivity(Intent(context, FindSendActivity::class.java)) }
        tvAboutUs.setOnClickListener {
            val intent = Intent(context, WebPage::class.java)
            intent.putExtra("title", "关于我们")
            intent.putExtra("url", aboutUsUrl)
            startActivity(intent)
        }
        // The result (8900, RESULT_OK after logout) goes to MainActivity, which opens the login screen.
        tvSetting.setOnClickListener { SettingActivity.launchForResult(requireActivity(), PRIVACY_AGREEMENT_URL) }
        // Only page 1 is loaded here, since pageNumber still holds its starting value.
        getMessages()
    }

    /** The summary is loaded each time the tab comes to the front, so an edited profile shows at once. */
    override fun onResume() {
        super.onResume()
        getAppMe()
    }

    // Builds the request from the cached user id, token and user type. Only a SUCCESS whose code
    // is "0" reaches the header; errors and other codes are dropped without a toast. Each call
    // adds a new observer tied to viewLifecycleOwner.
    private fun getAppMe() {
        val content = APPMeRequestContent(UserCache.getUserId(), UserCache.getToken(), UserCache.getUserType())
        appMeViewModel.getAPPMe(content).observe(viewLifecycleOwner, Observer { resource ->
            if (resource.status == Status.SUCCESS && resource.data?.code == "0") {
                showAppMe(resource.data!!.data)
            }
        })
    }

    // msg_count arrives as a string. It is shown as text and parsed for the badge: "12" gives 12,
    // and anything that does not parse gives 0. The as? cast skips the badge when the host
    // activity is not MainActivity.
    private fun showAppMe(data: AppMeData) {
        Glide.with(this).load(data.user_avatar).into(ivAvatar)
        tvName.text = data.user_name
        tvPhone.text = data.user_phone
        tvMsgCount.text = "未读消息：" + data.msg_count
        aboutUsUrl = data.aboutus_html_url
        // Keeps the badge on the Mine tab in step with the count shown here.
        (activity as? MainActivity)?.setBotRed(data.msg_count.toIntOrNull() ?: 0)
    }

    private fun getMessages() {
        val content = PushLogListRequestContent(UserCache.getUserId(), UserCache.getToken(), UserCache.getUserType(), pageNumber)
        // Keeps the page this call asked for, because refresh or load-more can change pageNumber
        // before the answer arrives.
        val page = pageNumber
        messageViewModel.getPushLogList(content).observe(viewLifecycleOwner, Observer { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    val response = resource.data!!
                    if (response.code != "0") {
                        Utils.showToast(context, response.msg)
                        // Undoes the load-more step only for a later page, and only if nothing has
                        // moved pageNumber since. For example, load-more raises 2 to 3, the call
                        // is refused, pageNumber still reads 3 and goes back to 2. Had a refresh
                        // set it to 1 in the meantime, it stays 1.
                        if (page > 1 && pageNumber == page) pageNumber--
                    } else if (page == 1) {
                        // A successful page 1 replaces the list, so a refresh drops rows from
                        // older pages. Later pages go through updateList instead.
                        messageAdapter.setList(response.data)
                    } else {
                        messageAdapter.updateList(response.data)
                    }
                }
                Status.ERROR -> {
                    Utils.showToast(context, resource.message)
                    // Same rollback as for a refused answer, so the next load-more asks for the
                    // failed page again.
                    if (page > 1 && pageNumber == page) pageNumber--
                }
                else -> {
                }
            }
        })
    }

    /**
     * Marks the tapped message read on the server, greys its row and reloads the unread count.
     */
    private fun readMessage(pos: Int) {
        // The row's object is taken at tap time. The callback later writes to that same object and
        // redraws the row by pos.
        val message = messageAdapter.datas[pos]
        val content = PushUpdateRequestContent(UserCache.getUserId(), UserCache.getToken(), message.id)
        messageViewModel.setPushUpdate(content).observe(viewLifecycleOwner, Observer { resource ->
            if (resource.status == Status.SUCCESS && resource.data?.code == "0") {
                // The local flag turns "1" so the redrawn row shows as read without refetching the
                // list. getAppMe then brings the new unread count and badge.
                message.is_read = "1"
                messageAdapter.notifyItemChanged(pos)
                getAppMe()
            }
        })
    }
}
