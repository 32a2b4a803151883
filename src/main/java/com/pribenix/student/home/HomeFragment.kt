/*
 * Builds the student home screen: a CMS article list whose header holds an ad banner and an
 * eight-tile shortcut grid. init wires the views and adapters and may prompt, at most once a day,
 * to enable notifications. It then calls getHomeData, which requests the student index and CMS
 * page 1 from the view model and observes both LiveData streams. Index responses are kept in
 * studentIndexBean, which grid taps read for a fallback office id and the help URL, and updateUI
 * binds the banner and click handlers. CMS responses replace cmsData in place and refresh the
 * list.
 */
package com.pribenix.student.home

import android.app.AlertDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.orhanobut.hawk.Hawk
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.pribenix.apublic.course.CourseTodayActivity
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.apublic.order.MyOrderActivity
import com.pribenix.apublic.organ.OrganActivity
import com.pribenix.apublic.organ.OrganTeacherActivity
import com.pribenix.apublic.shop.ShopMainActivity
import com.pribenix.apublic.study.StudentInfoActivity
import com.pribenix.apublic.webpage.WebPage
import com.pribenix.apublic.webpage.WebViewActivity
import com.pribenix.base.BViewModel
import com.pribenix.base.bean.AdBean
import com.pribenix.base.bean.CMSBean
import com.pribenix.base.bean.StudentIndexBean
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.utils.NotificationUtil
import com.pribenix.base.utils.UserCache
import com.pribenix.student.R
import com.pribenix.student.home.course.CourseListActivity
import com.pribenix.student.home.order.SubmitOrderActivity
import com.pribenix.student.main.MainActivity
import java.text.SimpleDateFormat
import java.util.Date

class HomeFragment : BaseFragment(R.layout.fragment_home) {

    /**
     * Assigned from the header in init before getHomeData runs, because the index observer's
     * updateUI uses it.
     */
    private lateinit var banner: Banner<AdBean, ADBannerAdapter>
    private lateinit var cmsAdapter: CMSAdapter
    private lateinit var homeGridAdapter: HomeGridAdapter
    private lateinit var rySearch: RelativeLayout
    /**
     * Backs cmsAdapter directly; the observer mutates this same list, so the adapter sees new
     * items without being replaced.
     */
    private val cmsData: ArrayList<CMSBean> = ArrayList()
    private var gridData: ArrayList<HomeGridBean> = ArrayList()
    private lateinit var tvRecommendMore: TextView
    /**
     * Latest index response. It stays null until the first one arrives, so grid taps before then
     * get no fallback office id and a null help URL.
     */
    private var studentIndexBean: StudentIndexBean? = null// 学员首页

    /**
     * Created lazily and scoped to this fragment; its LiveData is observed in getHomeData.
     */
    private val mViewModel by lazy { ViewModelProvider(this).get(BViewModel::class.java) }

    companion object {
        fun newInstance(): BaseFragment = HomeFragment()
    }

    override fun init() {
        val title = requireView().findViewById<TextView>(R.id.tvTitle)
        title.text = UserCache.getOfficeName()
        // 没开通知的情况下 提醒用户去系统设置里面打开通知
        val push = Hawk.get("PUSH" + getToday(Date()), "")
        var istime = "" == push
        // The flag is written before the dialog shows, so tapping cancel still suppresses the
        // prompt for the rest of the day.
        if (!NotificationUtil.isNotificationEnable(activity) && istime) {
            Hawk.put("PUSH" + getToday(Date()), "1")
            val builder = AlertDialog.Builder(activity)
            builder.setMessage("请打开通知，接受上课提醒？")
                    .setPositiveButton("确定") { dialog, which ->
                        NotificationUtil.goSetting(activity)
                        dialog.dismiss()
                    }
                    .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
            builder.create()
            builder.show()
        }
        mViewModel.getStudentIndex()
        cmsAdapter = CMSAdapter(R.layout.item_cms, cmsData)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = cmsAdapter
        cmsAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Type "1" opens WebPage with the title, url and whole bean; any other type,
                // including null, opens WebViewActivity with only the url.
                if (cmsData[position].cms_type == "1") {
                    val intent = Intent(context, WebPage::class.java)
                    intent.putExtra("title", cmsData[position].cms_title)
                    intent.putExtra("url", cmsData[position].cms_url)
                    intent.putExtra("cmsData", cmsData[position])
                    startActivity(intent)
                } else {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("url", cmsData[position].cms_url)
                    startActivity(intent)
                }
            }
        })
        //头部
        val headview = LayoutInflater.from(activity).inflate(R.layout.headview_home, null, false) as ConstraintLayout
        val gridRecyclerView = headview.findViewById<RecyclerView>(R.id.gridRecyclerView)
        tvRecommendMore = headview.findViewById(R.id.tvRecommendMore)
        rySearch = rootView.findViewById(R.id.rySearch)
        // Four columns over the eight tiles below give two rows.
        gridRecyclerView.layoutManager = GridLayoutManager(activity, 4)
        gridData.clear()
        // The click handler's position numbers refer to this order; reordering the tiles means
        // changing the when branches to match.
        gridData.add(HomeGridBean(R.mipmap.home_grid_1, "机构介绍"))
        gridData.add(HomeGridBean(R.mipmap.home_grid_2, "名师风采"))
        gridData.add(HomeGridBean(R.mipmap.home_grid_3, "推荐课程"))
        gridData.add(HomeGridBean(R.mipmap.home_grid_4, "学员档案"))
        gridData.add(HomeGridBean(R.mipmap.home_grid_5, "云途影像"))
        gridData.add(HomeGridBean(R.mipmap.home_grid_6, "课时查询"))
        gridData.add(HomeGridBean(R.mipmap.home_grid_7, "快速入门"))
        gridData.add(HomeGridBean(R.mipmap.home_grid_8, "商品展示"))
        homeGridAdapter = HomeGridAdapter(R.layout.item_home_grid, gridData)
        homeGridAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                var officeId: String? = UserCache.getOfficeId()
                // The index office id is used only when the cached id is an empty string; a null
                // cached id is not replaced, and the check below returns.
                if (null != officeId && officeId.isEmpty()) {
                    officeId = studentIndexBean?.company_info?.office_id
                }
                // Every tile tap is ignored without an office id, including tiles whose branches
                // never use it.
                if (officeId.isNullOrEmpty()) return
                when (position) {
                    0 -> {
                        val intent = Intent(context, OrganActivity::class.java)
                        intent.putExtra("id", officeId)
                        startActivity(intent)
                    }
                    1 -> OrganTeacherActivity.launch(requireContext(), officeId)
                    2 -> {
                        val intent = Intent(context, CourseListActivity::class.java)
                        context!!.startActivity(intent)
                    }
                    3 -> {
                        // Only the current user id is passed; the other arguments are empty
                        // strings.
                        StudentInfoActivity.launch(requireContext(), "", UserCache.getUserId(), "",
                            "", "", "")
                    }
                    4 -> {
                        // A user with an empty id is sent to login, with MainActivity passed as
                        // the logined_activity extra.
                        if(UserCache.getUserId().isEmpty()){
                            val intent = Intent(context, LoginActivity::class.java)
                            intent.putExtra("logined_activity", MainActivity::class.java)
                            startActivity(intent)
                        }else{
                            val intent = Intent(context, CourseTodayActivity::class.java)
                            startActivity(intent)
                        }
                    }
                    5 -> {
                        val intent = Intent(context, MyOrderActivity::class.java)
                        intent.putExtra("pay_activity", SubmitOrderActivity::class.java)
                        startActivity(intent)
                    }
                    6 -> {
                        val intent = Intent(context, WebPage::class.java)
                        intent.putExtra("title", "快速入门")
                        // Null until the index has loaded, in which case the url extra is null.
                        intent.putExtra("url", studentIndexBean?.help_html_url)
                        startActivity(intent)
                    }
                    7 -> ShopMainActivity.launch(requireContext())
                }
            }
        })
        gridRecyclerView.adapter = homeGridAdapter
        // Unchecked generic cast; the view must be a Banner whose items are AdBean.
        banner = headview.getViewById(R.id.banner) as Banner<AdBean, ADBannerAdapter>
        cmsAdapter.addHeaderView(headview)
        // Runs last because its observers call updateUI and notify cmsAdapter, which need banner,
        // tvRecommendMore, rySearch and the adapter already set.
        getHomeData()
    }

    private fun getHomeData() {
        mViewModel.getStudentIndex()
        // The fragment is the lifecycle owner, so updates arrive only while it is at least
        // started, and observation ends when it is destroyed.
        mViewModel.studentIndexData.observe(this, Observer { response ->
            studentIndexBean = response
            updateUI(response)
        })
        // Requests page 1 only; each response replaces the whole list rather than appending.
        mViewModel.getCMSList(1)
        mViewModel.cmsListData.observe(this, Observer { response ->
            cmsData.clear()
            cmsData.addAll(response)
            cmsAdapter.notifyDataSetChanged()
        })
    }

    /**
     * Runs on every index response: it sets a new banner adapter from ad_list and sets the
     * indicator and click listeners again.
     */
    private fun updateUI(response: StudentIndexBean) {
        banner.setAdapter(ADBannerAdapter(context, response.ad_list))
        banner.addBannerLifecycleObserver(this).setIndicator(CircleIndicator(context))
        banner.setOnBannerListener(ADBannerListener(context))
        // The more link and search bar get no listener from this code until the first index
        // response, so taps before then do nothing here.
        tvRecommendMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, CMSListActivity::class.java)
                context!!.startActivity(intent)
            }
        })
        rySearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, CourseListActivity::class.java)
                context!!.startActivity(intent)
            }
        })
    }

    /**
     * Uses the device's default time zone, so the notification key changes at local midnight.
     */
    private fun getToday(date: Date): String {
        val today = SimpleDateFormat("yyyy-MM-dd").format(date)
        return today
    }
}
