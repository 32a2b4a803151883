/*
 * Serves as the base for camera activities and holds the session state that subclasses share: the
 * TICManager instance, user and speaker ids, signature, app id, frame rate, room id, the two play
 * lists and the students. It also takes TICManager events as their listener. The companion gives
 * the string keys and the request code that subclasses use.
 */
package com.pribenix.live.base

import com.pribenix.base.activity.BaseActivity
import com.pribenix.live.PairUser
import com.pribenix.live.core.TICManager

abstract class BaseCameraActivity(
    layoutResID: Int
) : BaseActivity(layoutResID), TICManager.TICEventListener {
    /**
     * Obtained from getInstance once, when the activity is constructed.
     */
    protected var mTicManager = TICManager.getInstance()
    protected var mUserID: String? = null
    protected var mTeacherSpkId: String? = null
    protected var mStudentSpkId: String? = null
    protected var mPeerUserId: String? = null
    protected var mUserSig: String? = null
    /**
     * These numbers stay 0 until a subclass assigns them.
     */
    protected var mSdkAppId = 0
    protected var mVideoFps = 0
    protected var mRoomId = 0
    /**
     * Outside code can read these lists but cannot reassign them; the lists themselves can still
     * be changed by any caller.
     */
    var mPlay1List: MutableList<String> = ArrayList()
        protected set
    var mPlay2List: MutableList<String> = ArrayList()
        protected set

    protected var students = ArrayList<PairUser>()

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        const val REQUEST_CODE = 0X01

        const val TOTAL_TIME = "TOTAL_TIME"
        const val START_TIME = "START_TIME"
        const val WINDOW_COUNT = "WINDOW_COUNT"

        const val USER_ID = "USER_ID"
        const val LESSON_ID = "LESSON_ID"
        const val USER_ROLE = "USER_ROLE"
        const val USER_ROOM = "USER_ROOM"
        const val USER_SIG = "USER_SIG"
        const val USER_SDK_APPID = "USER_SDK_APPID"
        const val USER_VIDEO_FPS = "USER_VIDEO_FPS"
        const val TEACHER_SPK_ID = "TEACHER_SPK_ID"
        const val STUDENT_SPK_ID = "STUDENT_SPK_ID"
        const val PLAYER_TEACHER_ROOM = "PLAYER_TEACHER_ROOM"
        const val PEER_USER_ID = "PEER_USER_ID"
        const val PLAYER_STUDENT_ROOM = "PLAYER_STUDENT_ROOM"

        const val STUDENTS = "STUDENTS"
    }
}
