/*
 * Lists today's lessons and, when an enter button is tapped, joins that lesson's live classroom.
 * init requests today's lessons, binds them to the adapter, and wires the click to a lesson-detail
 * request. The detail observer picks credentials for the current user type and calls login, which
 * stores the room values in BaseCameraActivity fields. Login success leads to createClassroom,
 * then enterRoom, which launches the video screen with those fields.
 */
package com.pribenix.apublic.course

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.pribenix.apublic.R
import com.pribenix.apublic.study.getToday
import com.pribenix.base.BViewModel
import com.pribenix.base.bean.StudyData
import com.pribenix.base.helper.showToast
import com.pribenix.base.utils.UserCache
import com.pribenix.live.CameraVideoPlayActivity
import com.pribenix.live.base.BaseCameraActivity
import com.pribenix.live.core.TICManager

import java.util.Date

class CourseTodayActivity: BaseCameraActivity(R.layout.activity_course_today) {

    private var mData = arrayListOf<StudyData>()
    private val mAdapter by lazy {
        CourseAdapter(R.layout.item_pribenix_course, mData)
    }

    private val mViewModel by lazy { ViewModelProvider(this)[BViewModel::class.java] }

    override fun init() {
        findViewById<View>(R.id.bar).findViewById<TextView>(R.id.tvTitle).text = "示例应用"
        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        Date().apply {
            // The same formatted date is passed as both range bounds, so only today is requested.
            mViewModel.getLessonList(getToday(this), getToday(this), "0", "", 1)
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = mAdapter
        }
        mViewModel.lessonListLiveData.observe(this, Observer {
            // mData is the list the adapter was built with, so it is refilled in place instead of
            // replaced.
            mData.clear()
            mData.addAll(it)
            mAdapter.notifyDataSetChanged()
        })
        mViewModel.lessonDetailBean.observe(this) {
            // User type "0" logs in with the second teacher_user entry. Any other type searches
            // student_user for the entry whose first user matches the cached id and uses that
            // entry's second user.
            if (UserCache.getUserType() == "0") {
                val teacher = it.teacher_user[1]
                login(teacher.user_id, teacher.user_sig, it.room_number.toInt(), it.sdkappld, it.yuntuvideo)
            } else {
                it.student_user.forEach { studentUser ->
                    if (UserCache.getUserId() == studentUser.user[0].user_id) {
                        login(studentUser.user[1].user_id, studentUser.user[1].user_sig, it.room_number.toInt(), it.sdkappld, it.yuntuvideo)
                    }
                }
            }
        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tvEnter) {
                mViewModel.getLessonDetails(mData[position].lesson_type, mData[position].lesson_id)
            }
        }
    }

    fun login(userID: String, userSig: String, roomId: Int, sdkAppId: String, videoFps: String) {
        mUserID = userID
        mUserSig = userSig
        mRoomId = roomId
        // Both values arrive as strings, and toInt throws NumberFormatException if either is not a
        // whole number.
        mSdkAppId = sdkAppId.toInt()
        mVideoFps = videoFps.toInt()

        // 登录推流账号
        mTicManager?.login(userID, userSig, object : TICManager.TICCallback<Any?> {
            override fun onSuccess(data: Any?) {
                createClassroom()
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                showToast(this@CourseTodayActivity, "登录失败")
            }
        })
    }

    private fun createClassroom() {
        mTicManager?.createClassroom(mRoomId, 0, object : TICManager.TICCallback<Any?> {
            override fun onError(module: String, errCode: Int, errMsg: String) {
                // Codes 10021 and 10025 are handled like success, so the user still enters the
                // room; other codes only show a toast.
                when (errCode) {
                    10021 -> {
                        enterRoom()
                    }
                    10025 -> {
                        enterRoom()
                    }
                    else -> {
                        showToast(this@CourseTodayActivity, "创建课堂失败")
                    }
                }
            }

            override fun onSuccess(data: Any?) {
                enterRoom()
            }

        })
    }

    fun enterRoom() {
        CameraVideoPlayActivity.launch(this, mUserID, mUserSig, mRoomId, mSdkAppId, mVideoFps)
    }
}
