/*
 * Shows one lesson's details to a teacher and lets them enter the live class. init reads the
 * lesson id and type from the intent, and each onResume shows a loading dialog and asks the view
 * model for details. The observed result fills the views, the room and user fields, and a tabbed
 * pager. The enter button only asks the view model to check entry; when handleDataLiveData then
 * emits "4", enterClassRoom launches the video activity with the values handleData stored, so
 * details must have loaded first. Tapping the class time opens SelectTimeActivity, and returning
 * triggers onResume, which reloads the details.
 */
package com.pribenix.apublic.study

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.pribenix.apublic.R
import com.pribenix.apublic.course.CourseDetailAdapter
import com.pribenix.base.BViewModel
import com.pribenix.base.helper.showToast
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.base.wxhelper.WeiXinAPIHelper
import com.pribenix.component.ZLLoading
import com.pribenix.live.PairUser
import com.pribenix.live.PartnerTeacherVideoPlayActivity
import com.pribenix.live.RTCUser
import com.pribenix.live.base.BaseCameraActivity

/**
 * 课堂详情页
 */
class TeacherPartnerDetailActivity : BaseCameraActivity(R.layout.activity_study_partner_teacher_detail) {

    /**
     * Set only in handleData; the time-picker clicks and enterClassRoom read it, so they throw if
     * used before the first details arrive.
     */
    private lateinit var lessonDetail: LessonDetailBean
    /**
     * Created lazily and scoped to this activity; init observes its LiveData, and clicks and
     * onResume issue its requests.
     */
    val mViewModel: BViewModel by lazy { ViewModelProvider(this).get(BViewModel::class.java) }

    /**
     * Read without a non-null assertion, so it may stay null.
     */
    private var mProductId: String? = null
    /**
     * Required intent extra; passed to every view model call and to the time picker.
     */
    var mLessonId: String = ""
    private var mLessonType: String = ""

    /**
     * Defaults to "1" until handleData copies room_type.
     */
    private var roomType = "1" // 房间类型
    /**
     * These four strings are copied from the bean in handleData; startTime, totalTime and
     * windowCount are later passed to the video activity.
     */
    private var leadTime = "" //预 进房时间
    private var startTime = ""  //课堂开始时间
    private var totalTime = ""  //课堂时长
    private var windowCount = "" //窗口数量

    /**
     * Holds the latest popup so the item click listeners can dismiss it; replaced on each
     * popShareWindow call.
     */
    private var mPopShare: PopupWindow? = null


    /**
     * Assigning the flag replaces any other systemUiVisibility flags already set; the light
     * status-bar flag takes effect from API 23.
     */
    override fun initTitleBar() {
        // 状态栏字体和图标为暗色
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }


    /**
     * initIntent runs first because the listeners and observers below read mLessonId and
     * mLessonType.
     */
    override fun init() {

        initIntent()

        // The back arrow in the bar behaves like the system back action.
        findViewById<View>(R.id.bar).apply {
            findViewById<ImageView>(R.id.imgBack).setOnClickListener {
                onBackPressed()
            }
        }
        findViewById<View>(R.id.bar).apply {
            findViewById<TextView>(R.id.tvTitle).text = "课堂详情"

        }

        // Entering is indirect: checkInLesson's answer arrives through handleDataLiveData as "4".
        findViewById<Button>(R.id.btnEnter).setOnClickListener {
            // 先校验是否可以进入课堂，接口返回后进入课堂
            mViewModel.checkInLesson(mLessonId)

        }

        // Its behavior lives in CancelClickListener, which receives this activity.
        findViewById<Button>(R.id.btnCancel).setOnClickListener(CancelClickListener(this))


        // Fires on every emission, including the reload each onResume triggers, so the page is
        // rebuilt each time.
        mViewModel.lessonDetailBean.observe(this) {
            handleData(it)
        }

        mViewModel.handleDataLiveData.observe(this) {
            when (it) {
                "2" -> {//修改课程开始时间成功
                    Utils.showToast(applicationContext, "修改课程开始时间成功")
                }
                "4" -> {  //进入上课
                   enterClassRoom()
                }
                "5" -> {  //下课成功
                    Utils.showToast(applicationContext, "下课成功")
                    // Reloads details so the status and buttons reflect the ended lesson.
                    mViewModel.getLessonDetails(mLessonType, mLessonId)
                }
            }
        }

        // Both the time text and the arrow open the same picker with the loaded lesson_time and
        // lesson_start; this listener stays active even when the arrow is hidden.
        findViewById<TextView>(R.id.tvClassTime).setOnClickListener {
            // 跳转课程开始时间设置页
            SelectTimeActivity.launch(
                this@TeacherPartnerDetailActivity,
                mLessonId,
                mLessonType,
                lessonDetail.lesson_time,
                lessonDetail.lesson_start
            )
        }

        findViewById<ImageView>(R.id.ivRightArrow).setOnClickListener {
            // 跳转课程开始时间设置页
            SelectTimeActivity.launch(
                this@TeacherPartnerDetailActivity,
                mLessonId,
                mLessonType,
                lessonDetail.lesson_time,
                lessonDetail.lesson_start
            )
        }

    }

    /**
     * Uses the user, room, SDK and frame-rate fields that handleData filled; it is reached only
     * via the "4" result.
     */
    private fun enterClassRoom() {
        //进入教学房间

        PartnerTeacherVideoPlayActivity.launch(
            this,
            mUserID,
            mPeerUserId,
            mUserSig,
            mRoomId,
            mPlay1List.toTypedArray(), mPlay2List.toTypedArray(),
            UserCache.getUserType(), students, startTime, totalTime, windowCount, mLessonId, mSdkAppId, mVideoFps, lessonDetail
        )

    }


    private fun handleData(lessonBean: LessonDetailBean?) {
        // Hides the dialog shown in onResume, even when the bean is null.
        ZLLoading.hideDialog()

        //填充页面数据
        lessonBean?.let { bean ->
            lessonDetail = bean

            //进入课堂按钮
            if (bean.lesson_online == "2" || bean.lesson_status == "2") {
                findViewById<Button>(R.id.btnEnter).visibility = View.GONE
            } else {
                findViewById<Button>(R.id.btnEnter).visibility = View.VISIBLE
            }
            // Cancel is reset to hidden first. With online "2" and status "1", Enter is hidden and
            // Cancel shown; with online "1" and status "1", Enter is shown and Cancel hidden; with
            // status "2", both are hidden.
            findViewById<Button>(R.id.btnCancel).visibility = View.GONE

            if (bean.lesson_online == "2") {
                //退订按钮
                if (bean.lesson_status != "2") {
                    findViewById<Button>(R.id.btnCancel).visibility = View.VISIBLE
                }
            }

            // The share icon is hidden, so the listener below fires only if the icon is shown
            // again.
            findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgShare).apply {
                //隐藏分享按钮
                visibility = View.GONE
            }

            findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgShare)
                .setOnClickListener {
                    popShareWindow(
                        findViewById<TextView>(R.id.tvBottomAction),
                        bean.appid,
                        bean.share_url,
                        bean.share_title,
                        bean.share_content,
                        bean.share_img_url
                    )
                }

            // The arrow shows only for status "1".
            if (bean.lesson_status == "1") {
                findViewById<ImageView>(R.id.ivRightArrow).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivRightArrow).visibility = View.GONE
            }


            //房间类型
            roomType = bean.room_type
            //窗口数量
            windowCount = bean.window_count
            // The first teacher supplies this user's id and signature, and the second teacher's id
            // goes into mPlay2List; any further teachers are ignored.
            bean.teacher_user.forEachIndexed { index, user ->
                if (index == 0) {
                    mUserID = user.user_id
                    mUserSig = user.user_sig
                } else if (index == 1) {
                    mPlay2List.add(user.user_id)
                }
            }
            // The first student group's user[0] becomes the peer and user[1] joins mPlay1List, so
            // that group needs at least two users.
            mPeerUserId = bean.student_user[0].user[0].user_id
            mPlay1List.add(bean.student_user[0].user[1].user_id)

            // Rebuilt from scratch, and groups with fewer than two users are skipped; for group
            // sizes [2, 1, 3], two pairs result, the second from the first two users of the third
            // group.
            students.clear()
            bean.student_user.forEachIndexed { index, partnerTeacherStudentUser ->
                val users = partnerTeacherStudentUser.user
                if (users.isNotEmpty() && users.size >= 2) {
                    students.add(
                        PairUser(
                            RTCUser(users[0].user_id, users[0].user_img_url, users[0].user_sig,users[0].user_name),
                            RTCUser(users[1].user_id, users[1].user_img_url, users[1].user_sig,users[1].user_name)
                        )
                    )
                }
            }


            // room_number, sdkappld and yuntuvideo are parsed below with toInt, which throws
            // NumberFormatException on non-numeric text.
            leadTime = bean.lead_time
            startTime = bean.lesson_start
            totalTime = bean.course_duration
            //房间号
            mRoomId = bean.room_number.toInt()

            //课堂名称
            findViewById<TextView>(R.id.tvClassName).text = bean.product_name
            //老师
            findViewById<TextView>(R.id.tvTeacherName).text = bean.teacher_user[0].user_name
            //课堂状态
            findViewById<TextView>(R.id.tvStatus).text = bean.lesson_status_name
            //开课时间
            findViewById<TextView>(R.id.tvClassTime).text = bean.lesson_time
            //课程时长
            findViewById<TextView>(R.id.tvLessonTime).text = bean.course_duration

            //课程类别
            findViewById<TextView>(R.id.tvClassType).text = bean.lesson_type_name

            //SDKAPPID
            mSdkAppId = bean.sdkappld.toInt()

            //视频帧率
            mVideoFps = bean.yuntuvideo.toInt()

            //显示viewPager
            val nameList = ArrayList<String>()
            // One fragment per lesson_details entry, titled with its user_name; each fragment gets
            // the whole bean plus its index.
            val fragmentList = ArrayList<PartnerDetailFragment>()
            bean.lesson_details.forEachIndexed { index, detailContent ->
                nameList.add(detailContent.user_name)
                fragmentList.add(PartnerDetailFragment.newInstance(bean, index))
            }

            // A new adapter is built on every load from the current supportFragmentManager.
            val adapter = CourseDetailAdapter(
                supportFragmentManager,
                fragmentList.toList(), nameList.toTypedArray()
            )
            // Each call sets a new adapter and adds another PageChangeListener.
            findViewById<ViewPager>(R.id.viewPager).apply {
                setAdapter(adapter)
                addOnPageChangeListener(PageChangeListener())
            }
            // Bound after the adapter is set so the tab layout reads the titles it supplies.
            findViewById<SlidingTabLayout>(R.id.slideTab)
                .setViewPager(findViewById(R.id.viewPager))

        }
    }


    /**
     * A missing LESSON_ID throws at the !!, and a missing LESSON_TYPE throws at the cast to
     * String.
     */
    private fun initIntent() {
        mLessonId = intent.getStringExtra(LESSON_ID)!!
        mProductId = intent.getStringExtra(PRODUCT_ID)
        mLessonType = intent.getStringExtra(LESSON_TYPE) as String
    }

    companion object {
        const val TAG = "StudyDetailActivity"
        const val LESSON_ID = "LESSON_ID"
        const val PRODUCT_ID = "PRODUCT_ID"
        const val LESSON_TYPE = "LESSON_TYPE"
        /**
         * Puts all three values as string extras under the keys initIntent reads.
         */
        fun launch(context: Context, lessonId: String, productId: String, lessonType: String) {
            val intent = Intent(context, TeacherPartnerDetailActivity::class.java)
            intent.putExtra(LESSON_ID, lessonId)
            intent.putExtra(PRODUCT_ID, productId)
            intent.putExtra(LESSON_TYPE, lessonType)
            context.startActivity(intent)
        }
    }


    /**
     * Builds a fresh popup on each call; the anchor view positions it and is also handed to
     * DismissListener.
     */
    private fun popShareWindow(
        view: View,
        appid: String,
        shareUrl: String,
        shareTitle: String,
        shareContent: String,
        shareImgUrl: String
    ) {

        val contentView =
            LayoutInflater.from(this).inflate(R.layout.layout_pop_share, null)
        // The final true makes the popup focusable from construction.
        mPopShare = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        val tvWx: TextView = contentView.findViewById(R.id.tv_share_wx_friend)
        val tvWxGroup: TextView = contentView.findViewById(R.id.tv_share_wx_group)

        // The friend item passes type 0 and the group item type 1, then each closes the popup.
        tvWx.setOnClickListener {
            doWXShare(appid, 0, shareUrl, shareTitle, shareContent, shareImgUrl)
            mPopShare?.dismiss()
        }

        tvWxGroup.setOnClickListener {
            doWXShare(appid, 1, shareUrl, shareTitle, shareContent, shareImgUrl)
            mPopShare?.dismiss()
        }

        // Outside touches are off, so the popup closes through its items or the back key.
        mPopShare?.animationStyle = R.style.PopupWindow_Animation_Bottom
        mPopShare?.isTouchable = true
        mPopShare?.isOutsideTouchable = false
        mPopShare?.isFocusable = true
        // An empty BitmapDrawable gives the popup a non-null background.
        mPopShare?.setBackgroundDrawable(BitmapDrawable() as Drawable?)

        //添加pop窗口关闭事件
        mPopShare?.setOnDismissListener(DismissListener(mPopShare, this, view))

        //弹出时背景变暗
        val lp: WindowManager.LayoutParams = this.window.attributes
        // Dims the whole activity window to 40% opacity while the popup is shown.
        lp.alpha = 0.4f
        this.window.attributes = lp
        mPopShare?.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        mPopShare?.update()
    }

    /**
     * 微信分享
     */
    private fun doWXShare(
        appId: String,
        type: Int,
        url: String,
        title: String,
        content: String,
        imgUrl: String
    ) {
        // APP_ID is a static field, so it is set before setContext and the availability check; the
        // share is skipped silently when isUseAble is false.
        val instance = WeiXinAPIHelper.getInstance()
        WeiXinAPIHelper.APP_ID = appId
        instance.setContext(this)
        if (!instance.isUseAble) return
        instance.doShare(this, imgUrl, url, title, content, type)
    }


    //检测权限
    private fun checkPermissions() {
        //判断当前系统是不是M系统
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Runtime permissions start at API 23, so older systems need no request.
            return
        }
        val needRequestPermissonList: MutableList<String> = ArrayList()

        if (!checkPermissionCamera()) {
            needRequestPermissonList.add(Manifest.permission.CAMERA)
        }

        // The request is sent only when the camera permission is not yet granted.
        if (needRequestPermissonList.size < 1) return
        //申请权限
        ActivityCompat.requestPermissions(
            this, needRequestPermissonList.toTypedArray(), 9600
        )
    }

    /**
     * 检查权限是否可用
     */
    private fun checkPermissionCamera(): Boolean {
        // True only for an exact PERMISSION_GRANTED result.
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * For code 9600, each non-zero (denied) result whose rationale should be shown produces a
     * toast naming the permission; other request codes return without calling super.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        //处理权限申请结果
        if (requestCode == 9600) {
            //判断是否需要 向用户解释，为什么要申请该权限
            for (i in grantResults.indices) if (grantResults[i] != 0) if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permissions[i]
                )
            ) showToast(this, permissions[i] + " 权限未申请")
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }
    }


    /**
     * Finishes this page only when the result for code 8900 comes back RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8900) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    /**
     * Reloads on every resume, for example after the time picker returns, behind a non-cancelable
     * loading dialog that handleData hides.
     */
    override fun onResume() {
        super.onResume()
        ZLLoading.showDialog(this, "", false)
        mViewModel.getLessonDetails(mLessonType, mLessonId)
    }


}
