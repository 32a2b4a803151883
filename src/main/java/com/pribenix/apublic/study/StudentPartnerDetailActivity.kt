/*
 * Shows one lesson's details to a student and lets them join its live classroom. init reads the
 * lesson id and type from the launching Intent and requests the lesson through BViewModel.
 * handlePartnerData then fills the views and the room fields inherited from BaseCameraActivity
 * (user id, signature, room number, peer and play lists). Pressing btnEnter asks the view model to
 * check in, and when handleDataLiveData emits "4", enterClassRoom hands those stored fields to
 * PartnerStudentVideoPlayActivity, so they only hold lesson data once the details have arrived. A
 * bottom popup shares the lesson to WeiXin, and evaluation media in a three-column grid open as
 * big images or as videos.
 */
package com.pribenix.apublic.study

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.pribenix.apublic.NewVideoActivity
import com.pribenix.apublic.R
import com.pribenix.base.BViewModel
import com.pribenix.base.base.ImageEvaluateAdapter
import com.pribenix.base.helper.showToast
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.ViewBigImageUtils
import com.pribenix.base.wxhelper.WeiXinAPIHelper
import com.pribenix.component.ZLLoading
import com.pribenix.live.PairUser
import com.pribenix.live.PartnerStudentVideoPlayActivity
import com.pribenix.live.RTCUser
import com.pribenix.live.base.BaseCameraActivity
import kotlinx.android.synthetic.main.activity_student_partner_detail.*

class StudentPartnerDetailActivity : BaseCameraActivity(R.layout.activity_student_partner_detail) {

    companion object {
        const val TAG = "StudyDetailActivity"
        const val LESSON_ID = "LESSON_ID"
        const val PRODUCT_ID = "PRODUCT_ID"
        const val LESSON_TYPE = "LESSON_TYPE"
        /**
         * Builds the only entry point shown here, always putting all three extras that initIntent
         * later reads as required values.
         */
        fun launch(
            context: Context,
            lessonId: String,
            productId: String,
            lessonType: String
        ) {
            val intent = Intent(context, StudentPartnerDetailActivity::class.java)
            intent.putExtra(LESSON_ID, lessonId)
            intent.putExtra(PRODUCT_ID, productId)
            intent.putExtra(LESSON_TYPE, lessonType)
            context.startActivity(intent)
        }
    }

    override fun initTitleBar() {
        // Only sets the light status bar flag, which replaces any other system UI flags on the
        // decor view.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    // Filled by initIntent and used both for the detail request and for check-in.
    private var mLessonId = ""
    private var mProductId: String? = null
    private var mPopShare: PopupWindow? = null
    // These string fields are copied from the lesson details in handlePartnerData; startTime,
    // totalTime and windowCount are later passed on to the classroom.
    private var roomType = "1"
    private var leadTime = ""
    private var startTime = ""
    private var totalTime = ""
    private var windowCount = ""
    private var mLessonType = ""

    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    // imgs holds only evaluation image URLs, while imageData holds videos first and then images;
    // the click handler depends on that order to map a grid position into imgs.
    private var imgs = ArrayList<String>()
    private var lessonDetail: LessonDetailBean? = null

    private var imageData = ArrayList<ImageNineBean>();

    private lateinit var imageNineAdapter: ImageEvaluateAdapter

    override fun init() {
        // Must run first, because the detail request below reads mLessonType and mLessonId.
        initIntent()
        // The loading dialog is hidden in handlePartnerData, so it stays up until the details
        // LiveData emits.
        ZLLoading.showDialog(this, "", false)
        mViewModel.getLessonDetails(mLessonType, mLessonId)
        mViewModel.lessonDetailBean.observe(this, {
            handlePartnerData(it)
        })
        mViewModel.handleDataLiveData.observe(this, {
            // Only the value "4" is acted on; any other emitted value is ignored.
            when (it) {
                "4" -> enterClassRoom()
            }
        })
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        imageNineAdapter =
            ImageEvaluateAdapter(R.layout.item_image_evaluate, imageData)
        recyclerView.adapter = imageNineAdapter
        imageNineAdapter.setOnItemClickListener { adapter, view, position ->
            if (imageData.get(position).video_url.isEmpty()) {
                // Videos come before images in imageData, so their count is imageData.size minus
                // imgs.size. With 2 videos and 3 images, tapping grid position 3 opens image index
                // 3 - (5 - 3) = 1, the second image.
                ViewBigImageUtils.displayBigImages(this, imgs, position - (imageData.size - imgs.size));
            }
        }
        imageNineAdapter.setPosListener(object : ImageEvaluateAdapter.PositionListener {
            override fun posBack(pos: Int) {
                // posBack receives a position in imageData and plays that entry's video_url in
                // NewVideoActivity.
                NewVideoActivity.launch(this@StudentPartnerDetailActivity, imageData[pos].video_url)
            }
        })
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
        bar.findViewById<TextView>(R.id.tvTitle).text = "课堂详情"
        btnEnter.setOnClickListener {
            // Entering happens only after the view model reports the check-in result through
            // handleDataLiveData.
            mViewModel.checkInLesson(mLessonId)
        }
    }

    private fun enterClassRoom() {
        // Every argument comes from fields set in handlePartnerData, so if the details have not
        // loaded, the inherited fields keep whatever values they start with.
        PartnerStudentVideoPlayActivity.launch(
            this,
            mUserID,
            mPeerUserId,
            mUserSig,
            mRoomId,
            mPlay1List.toTypedArray(),
            mPlay2List.toTypedArray(),
            UserCache.getUserType(),
            startTime,
            totalTime,
            windowCount,
            mSdkAppId,
            mVideoFps
        )
    }


    /**
     * 处理课堂详情数据
     */
    private fun handlePartnerData(bean: LessonDetailBean?) {
        // Runs for null input too: the dialog is hidden and lessonDetail becomes null, but no view
        // or room field changes.
        ZLLoading.hideDialog()
        lessonDetail = bean
        bean?.let {
            //已下课不能进入计算
            if (it.lesson_online == "2" || it.lesson_status == "2") {
                btnEnter.visibility = View.GONE
            }
            //分享按钮
            bar.findViewById<ImageView>(R.id.imgShare).visibility = View.GONE
            // The share click takes its values from this bean, so the popup reflects the details
            // received most recently.
            bar.findViewById<ImageView>(R.id.imgShare).setOnClickListener {
                popShareWindow(
                    tvBottomAction,
                    bean.appid,
                    bean.share_url,
                    bean.share_title,
                    bean.share_content,
                    bean.share_img_url
                )
            }
            roomType = it.room_type
            windowCount = it.window_count
            val userId = UserCache.getUserId()
            // Only the pair whose first user is the current user is used. If that pair holds a
            // second user, the second user's id goes into mPlay1List.
            for (pair in it.student_user) {
                // If several pairs start with the current user, each later match overwrites
                // mUserID and mUserSig and adds one more id to mPlay1List.
                if (pair.user.isNotEmpty() && pair.user[0].user_id == userId) {
                    mUserID = pair.user[0].user_id
                    mUserSig = pair.user[0].user_sig
                    pair.user.getOrNull(1)?.let { second -> mPlay1List.add(second.user_id) }
                    tvStudent.text = pair.user[0].user_name
                }
            }
            // Only the first two teachers matter: index 0 becomes the peer user and index 1 goes
            // into mPlay2List; any further teachers are ignored.
            for (i in bean.teacher_user.indices) {
                val teacherUser = bean.teacher_user[i]
                when (i) {
                    0 -> mPeerUserId = teacherUser.user_id
                    1 -> mPlay2List.add(teacherUser.user_id)
                }
            }
            for (i in it.student_user) {
                // Pairs with fewer than two users are skipped, so students only receives complete
                // pairs.
                if (i.user.size >= 2) {
                    students.add(
                        PairUser(
                            RTCUser(
                                i.user.get(0).user_id,
                                i.user.get(0).user_img_url,
                                i.user.get(0).user_sig,
                                i.user.get(0).user_name
                            ), RTCUser(
                                i.user.get(1).user_id,
                                i.user.get(1).user_img_url,
                                i.user.get(1).user_sig,
                                i.user.get(1).user_name
                            )
                        )
                    )
                }
            }
            leadTime = it.lead_time
            startTime = it.lesson_start
            totalTime = it.course_duration
            // toInt throws NumberFormatException when room_number is not a decimal integer, and
            // nothing here catches it.
            mRoomId = it.room_number.toInt()
            tvClassName.text = it.product_name
            tvTeacherName.text = it.teacher_user[0].user_name
            tvStatus.text = it.lesson_status_name
            tvClassTime.text = it.lesson_time
            for (item in it.lesson_details) {
                // Only the detail row for the current user fills the lesson counters, evaluation
                // and comment views.
                if (item.user_id == UserCache.getUserId()) {
                    tvLessonTotal.text = item.lesson_sum
                    tvLessonCount.text = item.lesson_no
                    tvLessonTime.text = item.lesson_length
                    tvEvaluate.text = item.evaluate_content
                    tvLessonAlready.text = item.lesson_off
                    tvLessonConsume.text = item.lesson_used
                    tvLessonResidue.text = item.lesson_on
                    tvLessonValid.text = item.expiration_date
                    // Both lists are cleared before refilling, so a repeated emission replaces the
                    // grid contents instead of adding to them.
                    imageData.clear()
                    imgs.clear()
                    for (itemVideo in item.evaluate_videos) {
                        // Video entries carry video_url, while image entries use the shorter
                        // constructor; the item click uses an empty video_url to tell images
                        // apart.
                        imageData.add(ImageNineBean(itemVideo.video_img_url, "", false,itemVideo.video_url))
                    }
                    for (itemImg in item.evaluate_imgs) {
                        imageData.add(ImageNineBean(itemImg.img_url, "", false))
                        imgs.add(itemImg.img_url)
                    }
                    imageNineAdapter.notifyDataSetChanged()
                    if (item.comment_content.isNotEmpty()) {
                        clComment.visibility = View.VISIBLE
                        ImageUtils.getInstance()!!.displayCircleImage(imgStudent, item.user_img_url)
                        tvStudentName.text = item.user_name
                        tvCommentTime.text = item.comment_time
                        tvCommentContent.text = item.comment_content
                        var commentStart = 0
                        try {
                            // Text that does not parse leaves commentStart at 0, so no star is
                            // shown.
                            commentStart = item.coment_points.toInt()
                        } catch (e: Exception) {
                        }
                        // Stars are shown cumulatively: a score of 3 shows img10 to img12, and any
                        // score of 5 or more shows all five. Stars are never hidden again.
                        if (commentStart >= 1) {
                            img10.visibility = View.VISIBLE
                        }
                        if (commentStart >= 2) {
                            img11.visibility = View.VISIBLE
                        }
                        if (commentStart >= 3) {
                            img12.visibility = View.VISIBLE
                        }
                        if (commentStart >= 4) {
                            img13.visibility = View.VISIBLE
                        }
                        if (commentStart >= 5) {
                            img14.visibility = View.VISIBLE
                        }
                    }
                }
            }
            tvClassType.text = it.lesson_type_name
            // Same toInt rule as room_number: non-numeric sdkappld or yuntuvideo throws.
            mSdkAppId = it.sdkappld.toInt()
            mVideoFps = it.yuntuvideo.toInt()
            tvTeacherNameMore.text = bean.teacher_user[0].user_name
            ImageUtils.getInstance()!!.displayCircleImage(imgTeacher, bean.teacher_user[0].user_img_url)
            mSdkAppId = it.sdkappld.toInt()
            mVideoFps = it.yuntuvideo.toInt()
        }
    }


    private fun initIntent() {
        val bundle = intent
        // The !! and the String cast both throw when the extra is missing; launch always supplies
        // them.
        mLessonId = bundle.getStringExtra(LESSON_ID)!!
        mProductId = bundle.getStringExtra(PRODUCT_ID)
        mLessonType = bundle.getStringExtra(LESSON_TYPE) as String
    }

    //-----------------------------分享-----------------------------
    /**
     * 分享
     */
    private fun popShareWindow(
        v: View,
        appid: String,
        shareUrl: String,
        shareTitle: String,
        shareContent: String,
        shareImgUrl: String
    ) {
        //加载弹出框的布局
        val view =
            LayoutInflater.from(this).inflate(R.layout.layout_pop_share, null)
        // The popup is full width and wraps its content height; the true argument makes it
        // focusable.
        mPopShare = PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)

        val shareWxFriend = view.findViewById<TextView>(R.id.tv_share_wx_friend)
        val shareWxGroup = view.findViewById<TextView>(R.id.tv_share_wx_group)

        shareWxFriend.setOnClickListener(View.OnClickListener {
            // Both options pass the same share data, differing only in the type: 0 for
            // tv_share_wx_friend, 1 for tv_share_wx_group.
            doWXShare(appid, 0, shareUrl, shareTitle, shareContent, shareImgUrl)
            mPopShare?.dismiss()
        })

        shareWxGroup.setOnClickListener(View.OnClickListener {
            doWXShare(appid, 1, shareUrl, shareTitle, shareContent, shareImgUrl)
            mPopShare?.dismiss()
        })
        mPopShare?.animationStyle = R.style.PopupWindow_Animation_Bottom
        mPopShare?.isTouchable = true
        mPopShare?.isOutsideTouchable = false
        mPopShare?.isFocusable = true
        // A background drawable is set so the popup can be dismissed by the back key.
        mPopShare?.setBackgroundDrawable(BitmapDrawable())
        mPopShare?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Restores full window opacity after the dimming applied before the popup is
                // shown.
                val lp: WindowManager.LayoutParams = window.attributes
                lp.alpha = 1f
                window.attributes = lp
                mPopShare?.dismiss()
            }
        })
        val lp: WindowManager.LayoutParams = window.attributes
        // Dims the whole activity window to 40% while the popup is open; onDismiss sets it back to
        // 1.
        lp.alpha = 0.4f
        window.attributes = lp
        //在底部显示
        mPopShare?.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        mPopShare?.update()
    }


    private fun doWXShare(
        appId: String,
        type: Int,
        shareUrl: String,
        shareTitle: String,
        shareContent: String,
        shareImgUrl: String
    ) {
        val shareAPI = WeiXinAPIHelper.getInstance()
        // The app id is written to the helper's shared APP_ID before the context is set and the
        // share runs, so the share uses this lesson's appid.
        WeiXinAPIHelper.APP_ID = appId
        shareAPI.setContext(this@StudentPartnerDetailActivity)
        // When isUseAble is false, nothing happens and no message is shown.
        if (shareAPI.isUseAble) {
            shareAPI.doShare(this, shareImgUrl, shareUrl, shareTitle, shareContent, type)
        }
    }

    private fun checkPermissions() {
        // Runtime permissions only exist from API 23 (M), so older devices need no request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val requestPermission: MutableList<String> = ArrayList()
        if (!checkPermissionCamera()) {
            requestPermission.add(Manifest.permission.CAMERA)
        }
        // Nothing is requested when the camera permission is already granted.
        if (requestPermission.size < 1) {
            return
        }
        val permissions = requestPermission.toTypedArray()
        // 动态请求权限
        ActivityCompat.requestPermissions(this, permissions, 9600)
    }

    private fun checkPermissionCamera(): Boolean {
        // True only when the camera permission is currently granted.
        return if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            )
            == PackageManager.PERMISSION_GRANTED
        ) true else false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results are handled only for code 9600, and the super call is also made only in that
        // branch.
        if (requestCode == 9600) {
            for ((i, grantResult) in grantResults.withIndex()) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    // 判断是否禁止再次询问权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        showToast(this, "${permissions[i]} 权限未申请")
                    }
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes this screen when an activity started with request code 8900 returns RESULT_OK.
        if (requestCode == 8900 && resultCode == RESULT_OK) {
            finish()
        }
    }

}
