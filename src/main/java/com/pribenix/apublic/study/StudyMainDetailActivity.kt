/*
 * Shows the detail screen of one lesson and lets the user enter its live classroom, end it, change
 * its time, share it or open related face, hand, file and student screens. The loop runs in this
 * order: onResume asks BViewModel for the lesson details, the lessonDetailBean LiveData delivers
 * them to handleData, and handleData fills the views, the image grid and the room fields that
 * enterClassRoom later passes on. Enter and end actions go through the view model, and
 * handleDataLiveData answers with a code: "4" opens the classroom and "5" reloads the details.
 * EventBus messages can also reload the lesson or fire the hand button. The user type "0" is
 * paired with teacher_user data throughout, and "1" with student_user data.
 */
package com.pribenix.apublic.study

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.NewVideoActivity
import com.pribenix.apublic.R
import com.pribenix.live.utils.NetUtils
import com.pribenix.base.BViewModel
import com.pribenix.base.EventBusMessage
import com.pribenix.base.base.ImageEvaluateAdapter
import com.pribenix.base.helper.showToast
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.base.identify.CameraActivity
import com.pribenix.base.file.WriteFileActivity
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.base.utils.ViewBigImageUtils
import com.pribenix.base.wxhelper.WeiXinAPIHelper
import com.pribenix.live.MainTeacherVideoPlayActivity
import com.pribenix.live.OtherVideoPlayActivity
import com.pribenix.live.base.BaseCameraActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_study_main_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudyMainDetailActivity : BaseCameraActivity(R.layout.activity_study_main_detail) {

    /**
     * The last lesson that handleData received. It is null until the first load, and the click
     * handlers read it when they fire.
     */
    private var curData: LessonDetailBean? = null
    private lateinit var imageNineAdapter: ImageEvaluateAdapter
    private var mPopShare: PopupWindow? = null
    private var mProductId: String? = null
    private var mLessonId = ""
    private var mLessonType = ""
    private var roomType = "1"
    private var leadTime = ""
    private var startTime = ""
    private var totalTime = ""
    private var windowCount = ""
    /**
     * Holds only the image URLs, in the same order as the image entries at the end of imageData,
     * so the big-image viewer can page through pictures without the videos.
     */
    private var imgs = ArrayList<String>()
    /**
     * Backs the grid adapter and holds video entries first, then image entries. The adapter was
     * built with this very list, so handleData clears and refills it in place.
     */
    private var imageData = ArrayList<ImageNineBean>()
    /**
     * The view model is created lazily on first use, scoped to this activity, and shared by every
     * call and observer on this screen.
     */
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this)[BViewModel::class.java]
    }

    companion object {
        const val TAG = "StudyDetailActivity"
        const val LESSON_ID = "LESSON_ID"
        const val PRODUCT_ID = "PRODUCT_ID"
        const val LESSON_TYPE = "LESSON_TYPE"

        /**
         * Puts all three ids into the intent. init needs LESSON_ID and LESSON_TYPE to be present,
         * or it throws when it reads them.
         */
        fun launch(context: Context, lessonId: String, productId: String, lessonType: String) {
            val starter = Intent(context, StudyMainDetailActivity::class.java)
            starter.putExtra(LESSON_ID, lessonId)
            starter.putExtra(PRODUCT_ID, productId)
            starter.putExtra(LESSON_TYPE, lessonType)
            context.startActivity(starter)
        }
    }

    override fun init() {
        EventBus.getDefault().register(this)
        // The !! throws if the lesson id extra is missing, as does the cast of the lesson type two
        // lines below.
        mLessonId = intent.getStringExtra(LESSON_ID)!!
        mProductId = intent.getStringExtra(PRODUCT_ID)
        mLessonType = intent.getStringExtra(LESSON_TYPE) as String
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
        bar.findViewById<TextView>(R.id.tvTitle).text = "课堂详情"
        btnEnter.setOnClickListener {
            // This does not open the room here. The view model replies with code "4" on
            // handleDataLiveData, and the observer then calls enterClassRoom.
            mViewModel.checkInLesson(mLessonId)
        }

        btnCancel.setOnClickListener {
            val builder =
                AlertDialog.Builder(this@StudyMainDetailActivity)
            builder.setMessage("是否确认下课？")
                .setPositiveButton("确定") { di, _ ->
                    mViewModel.closeLesson(mLessonId)
                    di.dismiss()
                }
                .setNegativeButton("取消") { di, _ ->
                    di.dismiss()
                }
            builder.create()
            builder.show()
        }

        // Lays the evaluation media out three per row.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        imageNineAdapter = ImageEvaluateAdapter(R.layout.item_image_evaluate, imageData)
        recyclerView.adapter = imageNineAdapter
        imageNineAdapter.setOnItemClickListener { adapter, view, position ->
            if (imageData[position].video_url.isEmpty()) {
                // Only image entries open the viewer. Videos sit at the front of imageData, so
                // subtracting the video count maps a grid position to an index in imgs. For
                // example, with 2 videos and 3 images the size gap is 2, and position 3 becomes 1,
                // the second picture.
                ViewBigImageUtils.displayBigImages(this@StudyMainDetailActivity, imgs, position - (imageData.size - imgs.size))
            }
        }
        // The adapter reports a position through this listener to play the video_url of that
        // entry.
        imageNineAdapter.setPosListener(object : ImageEvaluateAdapter.PositionListener {
            override fun posBack(position: Int) {
                NewVideoActivity.launch(this@StudyMainDetailActivity, imageData[position].video_url)
            }
        })
        // curData is still null when init runs, so the inner check passes for user type "0". Each
        // click handler checks the loaded status again, and a lesson with status "2" is ignored.
        if ("0" == UserCache.getUserType()) {
            if (curData?.lesson_status != "2") {
                ivRightArrow.setImageResource(R.drawable.ic_item_right_arrow)
                tvClassTime.setOnClickListener {
                    if (curData == null || curData?.lesson_status == "2") return@setOnClickListener
                    //跳转下一界面
                    SelectTimeActivity.launch(
                        this,
                        mLessonId,
                        mLessonType,
                        curData?.lesson_time,
                        curData!!.lesson_start
                    )
                }
                ivRightArrow.setOnClickListener {
                    if (curData == null || curData?.lesson_status == "2") return@setOnClickListener
                    SelectTimeActivity.launch(
                        this,
                        mLessonId,
                        mLessonType,
                        curData?.lesson_time,
                        curData!!.lesson_start
                    )
                }
            }
        }

        // Every details load, from onResume, code "5" or event 7, repaints the screen through
        // handleData.
        mViewModel.lessonDetailBean.observe(this, Observer<LessonDetailBean> {
            handleData(it)
        })

        mViewModel.handleDataLiveData.observe(this, Observer<String> {
            // Only the codes "2", "4" and "5" are acted on here, and any other value is ignored.
            when (it) {
                "2" -> {
                    Utils.showToast(applicationContext, "修改课程开始时间成功")
                }
                "4" -> {
                    enterClassRoom()
                }
                "5" -> {
                    Utils.showToast(applicationContext, "下课成功")
                    mViewModel.getLessonDetails(mLessonType, mLessonId)
                }

            }
        })


        // The read/write and face-view entries are visible only to user type "0".
        tvReadWrite.visibility = if ("0" == UserCache.getUserType()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        tvWatchFace.visibility = if ("0" != UserCache.getUserType()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Depends on handleData having run first, because roomType, the user id and sig, the room id,
     * the play lists and the sdk values are all set there. Room type "1" opens the main classroom
     * with the speaker ids and lesson data. Type "2" opens the other player with the peer id. Any
     * other type opens nothing.
     */
    private fun enterClassRoom() {
        if (roomType.equals("1")) {
            // The log label is the student one for user type "1" and the teacher one for every
            // other type.
            if ("1" == UserCache.getUserType()) {
                log(false)
            } else {
                log(true)
            }
            MainTeacherVideoPlayActivity.launch(
                this,
                mUserID,
                mUserSig,
                mRoomId,
                mLessonId,
                mPlay1List.toTypedArray(),
                mPlay2List.toTypedArray(),
                UserCache.getUserType(),
                startTime,
                totalTime,
                mTeacherSpkId ?: "",
                mStudentSpkId ?: "",
                windowCount,
                mSdkAppId,
                mVideoFps,
                curData
            )
        } else if (roomType.equals("2")) {
            OtherVideoPlayActivity.launch(
                this,
                mUserID,
                mPeerUserId,
                mUserSig,
                mRoomId,
                mPlay1List.toTypedArray(),
                mPlay2List.toTypedArray(),
                UserCache.getUserType(),
                mSdkAppId,
                mVideoFps,
                windowCount
            )
        }
    }

    /**
     * Does nothing for a null lesson. It assumes that lesson_details and student_user each have a
     * first entry, that student_user[0].user and teacher_user each have at least two entries, and
     * that room_number, sdkappld and yuntuvideo parse as integers. Otherwise an index or
     * number-format exception is thrown.
     */
    private fun handleData(lesson: LessonDetailBean?) {

        lesson?.let {

            // The enter button is hidden when lesson_online is "2" or the status is "2".
            if (lesson.lesson_online.equals("2")
                || lesson.lesson_status.equals("2")
            ) {
                btnEnter.visibility = View.GONE
            } else {
                btnEnter.visibility = View.VISIBLE
            }

            btnCancel.visibility = View.GONE
            // The end-lesson button appears only when lesson_online is "2", the status is neither
            // "2" nor "7", and the user type is "0".
            if (lesson.lesson_online.equals("2") &&
                !lesson.lesson_status.equals("2") &&
                !lesson.lesson_status.equals("7") &&
                UserCache.getUserType() == "0"
            ) {
                btnCancel.visibility = View.VISIBLE
            }

            curData = lesson
            // The share icon is hidden, but its listener is still wired with this lesson's share
            // fields.
            bar.findViewById<ImageView>(R.id.imgShare).visibility = View.GONE
            bar.findViewById<ImageView>(R.id.imgShare).setOnClickListener {
                popShareWindow(
                    tvBottomAction,
                    lesson.appid,
                    lesson.share_url,
                    lesson.share_title,
                    lesson.share_content,
                    lesson.share_img_url
                )
            }


            // This sets the arrow's visibility from the loaded status and overrides what init set.
            // It shows only for status "1".
            if (lesson.lesson_status == "1") {
                ivRightArrow.visibility = View.VISIBLE
            } else {
                ivRightArrow.visibility = View.GONE
            }



            // The student's comment block shows only to user type "1" and only when comment text
            // exists.
            if (lesson.lesson_details[0].comment_content.isNotEmpty() && UserCache.getUserType() == "1") {

                clComment.visibility = View.VISIBLE
                ImageUtils.getInstance()!!
                    .displayCircleImage(imgStudent, lesson.lesson_details[0].user_img_url)
                tvStudentName.text = lesson.lesson_details[0].user_name
                tvCommentTime.text = lesson.lesson_details[0].comment_time
                tvCommentContent.text = lesson.lesson_details[0].comment_content
                // If coment_points cannot be parsed, points stays 0 and no star is shown. The
                // stars show cumulatively: "3" reveals img10 through img12, and 5 or more reveals
                // all five.
                var points = 0
                try {
                    points = lesson.lesson_details[0].coment_points.toInt()
                } catch (e: Exception) {

                }

                if (points >= 1) {
                    img10.visibility = View.VISIBLE
                }
                if (points >= 2) {
                    img11.visibility = View.VISIBLE
                }
                if (points >= 3) {
                    img12.visibility = View.VISIBLE
                }
                if (points >= 4) {
                    img13.visibility = View.VISIBLE
                }
                if (points >= 5) {
                    img14.visibility = View.VISIBLE
                }

            }

            tvWrite.setOnClickListener {

                WriteFileActivity.launch(
                    this,
                    lesson.student_user[0].user[0].user_id,
                    lesson.id,
                    lesson.video_time,
                    true
                )
            }
            // The write-file entry shows only when archives_show is "1" and the user type is "0".
            if (lesson.lesson_details[0].archives_show == "1" && UserCache.getUserType() == "0") {
                tvWrite.visibility = View.VISIBLE
            }
            // enterClassRoom reads this to choose which player to open.
            roomType = lesson.room_type
            // The user id and sig are taken from the student entry for type "1" and from the
            // teacher entry for type "0". For any other type the previous values stay.
            if ("1" == UserCache.getUserType()) {
                mUserID = lesson.student_user[0].user[0].user_id
                mUserSig = lesson.student_user[0].user[0].user_sig
            } else if ("0" == UserCache.getUserType()) {
                mUserID = lesson.teacher_user[0].user_id
                mUserSig = lesson.teacher_user[0].user_sig
            }
            windowCount = lesson.window_count

            // The lists are cleared first so that repeated loads do not pile up ids. Both lists
            // use index 1, the second user of each side.
            mPlay1List.clear()
            mPlay2List.clear()
            mPlay1List.add(lesson.student_user[0].user[1].user_id)
            mPlay2List.add(lesson.teacher_user[1].user_id)
            // These speaker ids are always the first teacher and the first student, and
            // enterClassRoom passes them to the main classroom.
            mTeacherSpkId = lesson.teacher_user[0].user_id
            mStudentSpkId = lesson.student_user[0].user[0].user_id
            tvStudent.text = lesson.student_user[0].user[0].user_name
            leadTime = lesson.lead_time
            startTime = lesson.lesson_start
            totalTime = lesson.lesson_time
            // toInt throws on a non-numeric room number, as it also does for sdkappld and
            // yuntuvideo below.
            mRoomId = lesson.room_number.toInt()
            tvClassName.text = lesson.product_name
            tvTeacherName.text = lesson.teacher_user[0].user_name
            tvStatus.text = lesson.lesson_status_name
            tvClassTime.text = lesson.lesson_time
            tvLessonTotal.text = lesson.lesson_details[0].lesson_sum
            tvLessonCount.text = lesson.lesson_details[0].lesson_no
            tvLessonTime.text = lesson.lesson_details[0].lesson_length
            tvLessonAlready.text = lesson.lesson_details[0].lesson_off
            tvLessonConsume.text = lesson.lesson_details[0].lesson_used
            tvLessonResidue.text = lesson.lesson_details[0].lesson_on
            tvLessonValid.text = lesson.lesson_details[0].expiration_date
            tvClassType.text = lesson.lesson_type_name
            mSdkAppId = lesson.sdkappld.toInt()
            mVideoFps = lesson.yuntuvideo.toInt()
            tvEvaluate.text = lesson.lesson_details[0].evaluate_content
            tvTeacherNameMore.text = lesson.teacher_user[0].user_name
            ImageUtils.getInstance()!!
                .displayCircleImage(imgTeacher, lesson.teacher_user[0].user_img_url)
            // The grid is rebuilt with videos first, then images, and only images go into imgs.
            // The position offset in the item click handler depends on this order.
            imageData.clear()
            imgs.clear()
            for (video in lesson.lesson_details[0].evaluate_videos) {
                imageData.add(ImageNineBean(video.video_img_url, "", false, video.video_url))
            }
            for (element in lesson.lesson_details[0].evaluate_imgs) {
                imageData.add(ImageNineBean(element.img_url, "", false))
                imgs.add(element.img_url)
            }

            imageNineAdapter.notifyDataSetChanged()

            tvFaceMethod.text = lesson.lesson_details[0].clock_type_name
            tvFaceTime.text = lesson.lesson_details[0].clock_time
            if (lesson.lesson_details[0].clock_img_url.isNotEmpty()) {
                imgClock.visibility = View.VISIBLE
                // The URL is copied into a local so the click listener keeps the value from this
                // load.
                val clock_img_url = lesson.lesson_details[0].clock_img_url
                ImageUtils.getInstance()!!
                    .displayImage(imgClock, clock_img_url)
                imgClock.setOnClickListener {
                    ViewBigImageUtils.displayBigImages(this@StudyMainDetailActivity, clock_img_url)
                }
            } else {
                imgClock.visibility = View.GONE
            }
            // The face section is shown when lesson_online is "2", and this code never hides it
            // again.
            if ("2" == lesson.lesson_online) {
                clFace.visibility = View.VISIBLE
            }

            // This reads curData when clicked rather than the captured lesson. onMessageEvent with
            // type 102 triggers this button through performClick.
            tvHand.setOnClickListener {
                HandIdentifyActivity.launch(
                    this,
                    curData!!.student_user[0].user[0].user_name,
                    curData!!.student_user[0].user[0].user_img_url,
                    curData!!.id,
                    curData!!.student_user[0].user[0].user_id,
                    curData!!.lesson_details[0].user_sub_id
                )
            }
            tvFace.setOnClickListener {
                CameraActivity.launch(
                    this,
                    curData!!.id,
                    curData!!.student_user[0].user[0].user_id,
                    curData!!.lesson_details[0].user_sub_id
                )
            }
            // The face and hand buttons share one rule: clock_show must be "1" and the user type
            // must be "0".
            val isShow = "1".equals(lesson.lesson_details[0].clock_show)
            tvFace.visibility =
                if (isShow && UserCache.getUserType() == "0") View.VISIBLE else View.GONE
            tvHand.visibility =
                if (isShow && UserCache.getUserType() == "0") View.VISIBLE else View.GONE
            tvReadWrite.setOnClickListener {
                StudentInfoActivity.launch(
                    this, "",
                    lesson.student_user[0].user[0].user_id, "", "", "", "", true
                )

            }
            tvWatchFace.setOnClickListener {
                // An empty face_img gives a toast instead of opening the viewer.
                if (lesson.lesson_details[0].face_img.isEmpty()) {
                    ToastUtils.s(this, "无人脸数据")
                } else {
                    ViewBigImageUtils.displayBigImages(this, lesson.lesson_details[0].face_img)
                }
            }


        }
    }

    /**
     * Logs the screen as a "width*height" string, for example "1080*2340", taken from the real
     * display size, together with the network state and a teacher or student label.
     */
    private fun log(isTeacher: Boolean) {
        val wm = window.windowManager
        val point = Point()
        wm.defaultDisplay.getRealSize(point)
        val px = point.x.toString() + "*" + point.y.toString()

        //获取网络状态
        val network = NetUtils.getNetworkState(this)
        mViewModel.updateUserLog(if (isTeacher) "老师端上课界面" else "学生端上课界面", px, network)
    }


    /**
     * The popup is focusable and sized to the full width. Showing it dims the window to 40% alpha,
     * and its dismiss listener sets the alpha back to 1, so every way of closing it restores the
     * screen.
     */
    private fun popShareWindow(
        view: View,
        appid: String,
        share_url: String,
        share_title: String,
        share_content: String,
        share_img_url: String,
    ) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.layout_pop_share, null)
        mPopShare = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        contentView.findViewById<TextView>(R.id.tv_share_wx_friend).setOnClickListener {
            // The type 0 and type 1 options pass the same share content, and only the type
            // argument given to the helper differs.
            doWXShare(appid, 0, share_url, share_title, share_content, share_img_url)
            mPopShare?.dismiss()
        }
        contentView.findViewById<TextView>(R.id.tv_share_wx_group).setOnClickListener {
            doWXShare(appid, 1, share_url, share_title, share_content, share_img_url)
            mPopShare?.dismiss()
        }
        mPopShare?.animationStyle = R.style.PopupWindow_Animation_Bottom
        mPopShare?.isTouchable = true
        mPopShare?.isOutsideTouchable = false
        mPopShare?.isFocusable = true
        mPopShare?.setBackgroundDrawable(BitmapDrawable())
        mPopShare?.let { popup ->
            popup.setOnDismissListener {
                val lp = window.attributes
                lp.alpha = 1f
                window.attributes = lp
                popup.dismiss()
            }
        }
        val lp = window.attributes
        lp.alpha = 0.4f
        window.attributes = lp
        mPopShare?.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        mPopShare?.update()
    }

    /**
     * The static APP_ID is set from the lesson before the shared helper is bound to this activity.
     * If the helper reports itself unusable, nothing is shared and no message is shown.
     */
    private fun doWXShare(
        appid: String,
        type: Int,
        share_url: String,
        share_title: String,
        share_content: String,
        share_img_url: String
    ) {
        val helper = WeiXinAPIHelper.getInstance()
        WeiXinAPIHelper.APP_ID = appid
        helper.setContext(this)
        val isWXAppInstalled = helper.isUseAble
        if (isWXAppInstalled) {
            helper.doShare(
                this,
                share_img_url,
                share_url,
                share_title,
                share_content,
                type
            )
        }
    }

    /**
     * Below API 23 the camera permission needs no runtime request, so the method returns early.
     * When the permission is missing it asks for it under request code 9600, which
     * onRequestPermissionsResult matches.
     */
    private fun checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val permissionsList: ArrayList<String> = ArrayList()
        if (!checkPermissionCamera()) {
            permissionsList.add(Manifest.permission.CAMERA)
        }

        if (permissionsList.size < 1) {
            return
        }
        val permissions = permissionsList.toTypedArray()
        ActivityCompat.requestPermissions(this, permissions, 9600)
    }


    private fun checkPermissionCamera(): Boolean {
        val checkPermissionOverlay =
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        return checkPermissionOverlay
    }

    override fun onResume() {
        super.onResume()
        // The details are reloaded each time the screen returns, so changes made on other screens
        // show up here.
        mViewModel.getLessonDetails(mLessonType, mLessonId)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A toast is shown only for a denied permission whose rationale may still be shown. A
        // denial with no rationale passes silently.
        if (requestCode == 9600) {
            for (i in grantResults.indices) {
                // 判断权限是否已经授予
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        permissions[i]
                    )
                ) {
                    showToast(this, "${permissions[i]} 权限未申请")
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result from request 8900 closes this screen.
        if (requestCode == 8900 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventBusMessage<*>) {
        // Type 7 reloads the lesson, type 102 acts as a tap on the hand button, and other types
        // are ignored.
        when (event.msgType) {
            7 -> {
                mViewModel.getLessonDetails(mLessonType, mLessonId)
            }
            102 -> {
                tvHand.performClick()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregister pairs with the register at the start of init. Without it, the bus would
        // keep this finished activity as a subscriber.
        EventBus.getDefault().unregister(this)
    }
}
