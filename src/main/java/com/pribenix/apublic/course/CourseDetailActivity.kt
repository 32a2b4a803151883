/*
 * Shows one course's details, fetched with the course id from the launching intent, and lets the
 * user share the course or book it. init sets up the views and the view model, then observes the
 * detail request. On success, fillTabsData fills the header, teacher card, tags, coupons and the
 * description/comment pager, and builds courseInfo. courseInfo is the state read by the organ
 * link, the option setters, the share popup and tryCreateOrder. When a video URL is present, the
 * player follows the activity's resume, pause, destroy and back-press events.
 */
package com.pribenix.apublic.course

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.dueeeke.videocontroller.StandardVideoController
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.course.CouponBean
import com.pribenix.apublic.api.course.CourseApiHelper
import com.pribenix.apublic.api.course.CourseDetail
import com.pribenix.apublic.api.course.CourseDetailRequestContent
import com.pribenix.apublic.api.course.CourseViewModelFactory
import com.pribenix.apublic.api.course.Levels
import com.pribenix.apublic.api.course.Ones
import com.pribenix.apublic.api.course.RealCourseTag
import com.pribenix.apublic.api.course.Times
import com.pribenix.apublic.course.view_model.CourseDetailViewModel
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.apublic.organ.OrganActivity
import com.pribenix.apublic.teacher.TeacherDetailActivity
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.ViewBigImageUtils
import com.pribenix.base.wxhelper.WeiXinAPIHelper
import com.pribenix.component.ZLLoading
import com.pribenix.student.home.course.fragment.CommonFragment
import kotlinx.android.synthetic.main.activity_course_detail.*

class CourseDetailActivity : BaseActivity(R.layout.activity_course_detail) {
    private lateinit var viewModel: CourseDetailViewModel
    // Filled in init from the "course_id" extra and handed on to the comment fragment and to the
    // order screen.
    private var courseId = ""
    // Stays null until the first successful detail load. Until then, the setChooseData and
    // setPrice overloads do nothing to it, and the share buttons do nothing.
    private var courseInfo: BriefCourseInfo? = null
    // Order matches the pages built in fillTabsData (description first, comments second), and
    // onPageSelected indexes into it by page position.
    private var tabTitles = arrayOf("详情", "评价")
    // Replaced with a fresh popup each time the share button is tapped.
    private var mPopShare: PopupWindow? = null


    override fun initTitleBar() {
        supportActionBar?.hide()
        // The light-status-bar flag switches the status bar icons to a dark colour, so they stay
        // visible over a light header.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init() {
        // The !! throws NullPointerException if the activity was started without a "course_id"
        // extra.
        courseId = intent.getStringExtra("course_id")!!
        initViews()
        // The view model must be built before getCourseDetail, which reads the lateinit field and
        // would otherwise throw UninitializedPropertyAccessException.
        initViewModel()
        getCourseDetail()
    }

    private fun initViews() {
        tvTitle.text = "课程详情"
        imgBack.setOnClickListener {
            finish()
        }
        imgShare.setOnClickListener {
            // showAtLocation uses this view only for its window; the popup itself is placed at the
            // bottom centre.
            popShareWindow(llBottomBar)
        }

        //预约
        btnApply.setOnClickListener {
            //检查用户是否登录  如果未登录 跳转到登录界面
            if (UserCache.getUserId().isNullOrEmpty()) {
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
            } else {
                tryCreateOrder()
            }
        }
        //机构
        tvOrgan.setOnClickListener {
            val intent = Intent(this, OrganActivity::class.java)
            // Before the detail loads, courseInfo is null, so the "id" extra is null.
            intent.putExtra("id", courseInfo?.officeId)
            startActivity(intent)
        }

    }


    // Tags alternate between two background and text-colour pairs by index, so tags A, B, C get
    // first, second, first. New views are appended to flowlayout and never cleared. An empty list
    // adds nothing.
    private fun displayTags(list: List<RealCourseTag>) {
        if (list.isNotEmpty()) {
            list.forEachIndexed { index, realCourseTag ->
                val textview = TextView(this)
                textview.background =
                    getDrawable(if (index % 2 == 0) R.drawable.circle_d5e4ff_10 else R.drawable.circle_ffebd5_10)
                textview.setTextColor(Color.parseColor(if (index % 2 == 0) "#5793FE" else "#FF881C"))
                textview.text = realCourseTag.tag_name
                textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                flowlayout.addView(textview)
            }
        }
    }

    // These overloads record the chosen option so tryCreateOrder can pass it on. A choice made
    // before the first load is dropped, and a reload discards it along with the old courseInfo.
    fun setChooseData(one: Ones) {
        courseInfo?.ones = one
    }

    fun setChooseData(levels: Levels) {
        courseInfo?.levels = levels
    }

    fun setChooseData(times: Times) {
        courseInfo?.times = times
    }

    // The label is updated even when courseInfo is still null.
    fun setPrice(price: String) {
        courseInfo?.price = price
        tvPrice.text = price
    }


    private fun fillTabsData(data: CourseDetail) {
        tvTeacherName.text = data.teacher_name
        tvOfficeName.text = data.office_name
        tvInfo.text = data.teacher_info

        Glide.with(this)
            .load(data.teacher_img_url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(ivTeacher)
        //查看教师详情
        tvTeacherDetail.setOnClickListener {
            // This class is passed along as the caller class.
            TeacherDetailActivity.launch(
                this,
                data.teacher_id,
                CourseDetailActivity::class.java
            )
        }
        //查看教师头像大图
        ivTeacher.setOnClickListener {
            ViewBigImageUtils.displayBigImages(this, data.teacher_img_url)
        }
        // Rebuilt from scratch on every successful load, replacing any earlier instance and the
        // options chosen on it.
        courseInfo = BriefCourseInfo()
        courseInfo?.let {
            it.officeId = data.office_id
            it.id = data.product_id
            it.name = data.product_name
            it.price = data.product_price
            it.productImgUrl = data.product_img_url
            it.teacher = data.teacher_name
            it.teacherId = data.teacher_id
            it.lessonCount = data.product_count
            it.lessonType = data.product_type
            it.appid = data.appid
            it.share_title = data.share_title
            it.share_content = data.share_content
            it.share_url = data.share_url
            it.share_img_url = data.share_img_url
            it.product_type_name = data.product_type_name
            // Coupons are copied whole, but only the name of each tag is kept.
            it.couponBeans = arrayListOf()
            data.coupon_list.forEach { coupon ->
                it.couponBeans?.add(coupon)
            }
            it.tags = arrayListOf()
            data.product_tags.forEach { tag ->
                it.tags?.add(tag.tag_name)
            }
        }

        val videoUrl = data.product_video_url
        // TextUtils.isEmpty is true for both null and "", and either falls through to the static
        // product image.
        if (!TextUtils.isEmpty(videoUrl)) {
            //隐藏头部图片
            ivCourseInfo.visibility = View.GONE
            ivCourseVideo.visibility = View.VISIBLE
            ivCourseVideo.setUrl(videoUrl)
            val controller = StandardVideoController(this)
            // The product name is used as the player's title.
            controller.addDefaultControlComponent(data.product_name, false)
            ivCourseVideo.setVideoController(controller)
        } else {
            ivCourseVideo.visibility = View.GONE
            val productImgUrl = data.product_img_url
            ivCourseInfo.visibility = View.VISIBLE
            Glide.with(this)
                .load(productImgUrl)
                .apply(RequestOptions.bitmapTransform(CenterCrop()))
                .into(ivCourseInfo)
        }
        tvPrice.text = data.product_price
        tvCourseName.text = data.product_name
        tvProductTypeName.text = data.product_type_name
        displayTags(data.product_tags)

        //添加优惠券信息
        courseInfo!!.couponBeans.forEach { couponbean ->
            llCouponDetail.addView(addLLView(couponbean))
        }

        //课程详情  评论tab
        CourseMenuFragment().detail = data
        // The comment page needs only the course id; the description page gets the whole detail.
        val commentFragment = CourseCommentFragment()
        commentFragment.setCourseId(courseId)
        val descFragment = CourseDescFragment()
        descFragment.detail = data
        val tabTitles_child = listOf<CommonFragment>(descFragment, commentFragment)
        viewPager.adapter =
            CourseDetailAdapter(supportFragmentManager, tabTitles_child, tabTitles)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Sets the activity title to the selected tab's text, e.g. position 1 shows the
                // comments title.
                title = tabTitles[position]
            }
        })
        //绑定到一起
        tlyCourse.setupWithViewPager(viewPager)
    }

    private fun addLLView(couponbean: CouponBean): View {
        val view =
            LayoutInflater.from(this).inflate(R.layout.cell_course_coupon, null) as LinearLayout
        view.findViewById<TextView>(R.id.tvLeft).text = couponbean.type_name
        view.findViewById<TextView>(R.id.tvRight).text = couponbean.coupon_content
        return view
    }

    private fun initViewModel() {
        // ViewModelProviders returns the same view model for this activity across configuration
        // changes. The factory hands it an API helper built on the Retrofit service for BASE_URL.
        viewModel = ViewModelProviders.of(
            this,
            CourseViewModelFactory(CourseApiHelper(RetrofitBuilder.getService(ApiService::class.java,ApiService.BASE_URL)))
        ).get(CourseDetailViewModel::class.java)
    }

    private fun getCourseDetail() {
        // The observer lives as long as the activity. LOADING shows a dialog that both SUCCESS and
        // ERROR hide. On ERROR there is only a toast, so courseInfo stays null.
        viewModel.getCourseDetail(CourseDetailRequestContent("", courseId)).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        ZLLoading.hideDialog()
                        // The !! assumes a successful resource always carries a body.
                        fillTabsData(resource.data!!.data)
                    }
                    Status.ERROR -> {
                        ZLLoading.hideDialog()
                        Toast.makeText(this, "error", Toast.LENGTH_LONG).show()
                    }

                    Status.LOADING -> {
                        ZLLoading.showDialog(this, "", true)
                    }
                }
            }
        })
    }

    private fun tryCreateOrder() {
        // The student app's order screen (the "pay_activity" HomeFragment hands to MyOrderActivity)
        // takes the course and the options chosen here, then creates and pays the order.
        val intent = Intent(this, Class.forName("com.pribenix.student.home.order.SubmitOrderActivity"))
        intent.putExtra("course_id", courseId)
        // Each option extra is null if nothing was chosen or if the detail never loaded.
        intent.putExtra("ones", courseInfo?.ones)
        intent.putExtra("levels", courseInfo?.levels)
        intent.putExtra("times", courseInfo?.times)
        startActivity(intent)
    }


    override fun onResume() {
        super.onResume()
        // The player resumes, pauses and releases in step with the activity lifecycle.
        ivCourseVideo.resume()
    }

    override fun onPause() {
        super.onPause()
        ivCourseVideo.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        ivCourseVideo.release()
    }

    override fun onBackPressed() {

        // The player returns true when it handled the back press itself; only otherwise does the
        // activity close.
        if (!ivCourseVideo.onBackPressed()) {
            super.onBackPressed()
        }
    }

    private fun popShareWindow(v: View) {
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.layout_pop_share, null, false)
        // Passing true for focusable lets the popup take key events, so back dismisses it before
        // reaching the activity.
        mPopShare = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        val tv_share_wx_friend: TextView = contentView!!.findViewById(R.id.tv_share_wx_friend)
        val tv_share_wx_group: TextView = contentView.findViewById(R.id.tv_share_wx_group)
        tv_share_wx_friend.setOnClickListener {
            // Type 0 comes from the friend view and type 1 from the group view. The popup closes
            // even when courseInfo is null and nothing is shared.
            courseInfo?.let { info -> doWXShare(info.appid,0,info.share_url,info.share_title,info.share_content,info.share_img_url) }

            if (mPopShare != null) mPopShare!!.dismiss()
        }
        tv_share_wx_group.setOnClickListener {
            courseInfo?.let { info -> doWXShare(info.appid,1,info.share_url,info.share_title,info.share_content,info.share_img_url) }

            if (mPopShare != null) mPopShare!!.dismiss()
        }
        if (mPopShare != null) {
            mPopShare!!.animationStyle = R.style.PopupWindow_Animation_Bottom
        }
        if (mPopShare != null) {
            mPopShare!!.isTouchable = true
        }
        if (mPopShare != null) {
            mPopShare!!.isOutsideTouchable = false
        }
        if (mPopShare != null) {
            mPopShare!!.isFocusable = true
        }
        if (mPopShare != null) {
            mPopShare!!.setBackgroundDrawable(BitmapDrawable())
        }
        if (mPopShare != null) {
            // 关闭弹窗时恢复窗口透明度
            mPopShare!!.setOnDismissListener {
                // Restores full opacity when the popup closes, so the 0.4 dim applied below lasts
                // only while the popup is open.
                val attributes = window.attributes
                attributes.alpha = 1.0f
                window.attributes = attributes
            }
        } //改变窗口透明度
        val params = window.attributes
        // Dims the activity window to 40% opacity behind the popup.
        params.alpha = 0.4f
        window.attributes = params
        if (mPopShare != null) {
            mPopShare!!.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        } //更新

        if (mPopShare != null) {
            mPopShare!!.update()
        }
    }

    // The static APP_ID and the instance's context are set before isUseAble is read. If isUseAble
    // is false, nothing is shared and the user sees no message.
    private fun doWXShare(appId:String,type:Int,url:String,title:String,content:String,imgUrl:String){
        val wxInstance = WeiXinAPIHelper.getInstance()
        WeiXinAPIHelper.APP_ID = appId
        wxInstance.context = this
        if (wxInstance.isUseAble){
            wxInstance.doShare(this,imgUrl,url,title,content,type)
        }
    }
}
