/*
 * Runs a live class screen over the TRTC SDK. init reads the lesson and timing extras and builds
 * one or two VideoPlayFragment windows plus a PDF list fragment. It also starts a one-second timer
 * that shows elapsed and wall-clock time and warns once near the end. onResume binds remote
 * streams to those windows after a one-second delay and starts local audio, and onPause stops the
 * audio. TRTC callbacks keep the online status, the network-quality icon and the window
 * backgrounds current. The end-class dialog goes through BViewModel, and its success finishes the
 * activity with RESULT_OK.
 */
package com.pribenix.live

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.luck.picture.lib.tools.ToastUtils
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCStatistics
import com.pribenix.base.BViewModel
import com.pribenix.base.EventBusMessage
import com.pribenix.base.file.WriteFileFragment
import com.pribenix.base.helper.showToast
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.base.pdf.PDFListFragment
import com.pribenix.base.utils.UserCache
import com.pribenix.component.tagview.ResolutionUtil
import com.pribenix.live.base.BaseVideoPlayCameraActivity
import com.pribenix.live.core.TICClassroomOption
import com.pribenix.live.core.TICManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_video_play.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 用于上课界面；
 */
class MainTeacherVideoPlayActivity : BaseVideoPlayCameraActivity(R.layout.activity_video_play) {
    /**
     * Created once in init, fired every second from there, and cancelled and cleared in onDestroy.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Built with the activity and added to pdfViewContainer in init, always as the last fragment
     * init adds.
     */
    private val mPDFListFragment = PDFListFragment.newInstance()
    /**
     * Assigned in init only after the fragment listeners are registered. The listeners read it
     * only when clicked, by which time it is set.
     */
    private lateinit var mContainer1: FrameLayout

    private lateinit var mContainer2: FrameLayout

    /**
     * Only its layoutParams are used; either window borrows them to grow to the large size.
     */
    private lateinit var mContainerLarge11:FrameLayout
    /**
     * True while the matching container uses the borrowed large params; each toggle flips it and
     * swaps the fragment's icon.
     */
    private var isLarge = false
    private var isLarge2 = false
    private var layoutParams1:ViewGroup.LayoutParams?=null
    private lateinit var fragment1: VideoPlayFragment
    private var layoutParams2:ViewGroup.LayoutParams?=null
    private lateinit var fragment2: VideoPlayFragment
    private var mLessonId=""  //  自己的课程id
    /**
     * Index into mPlay1List or mPlay2List of the stream each window shows; the change listeners
     * flip it with abs(i - 1), so 0 becomes 1 and 1 becomes 0.
     */
    var show1Index = 0
    var show2Index = 0
    /**
     * Expected as "yyyy/MM/dd HH:mm:ss"; it is parsed once in init and again on every timer tick.
     */
    var startTime=""
    private var totalTime=""
    var beforeEndTime=0L //  结束前5分钟的时间（秒）
    /**
     * Starts at construction time. If the screen opens after beforeEndTime, the first tick already
     * has lastTickSecond past it, so no warning shows. If beforeEndTime stayed 0, the warning
     * never shows.
     */
    private var lastTickSecond = System.currentTimeMillis()/1000
    private var curData: LessonDetailBean?=null //  当前上课学员数据
    /**
     * False only when WINDOW_COUNT is exactly "2"; a missing extra gives a single window.
     */
    private var singleWindow = true  //判断是单窗口还是双窗口上课
    /**
     * Stream currently shown in fragment1; imgChange, fragment1's change listener and onResume
     * read and replace it.
     */
    private var curUserId = ""

    /**
     * Whether the matching imgExchange button has last applied the 180 rotation; each press flips
     * it.
     */
    private var hasReverse1 = false
    private var hasReverse2 = false

    var lessonId=""
    /**
     * Created on the first tvType click and reused afterwards.
     */
    private var popup: MultiSelectPop? = null

    private var studentName=""//学员姓名

    /**
     * Scoped to this activity; init observes its handleSuccessLiveData to learn that closeLesson
     * succeeded.
     */
    val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    companion object {
        const val url = "http://www.files.example/item/1.pdf"
        const val PARAMS_CURRENT_USER_TYPE = "CURRENT_USER_TYPE"
        const val TAG = "VideoPlayActivity"
        /**
         * @param userId          初始化时候使用的userId
         * @param userSig         腾讯返回的 使用sdk 的 ticket
         * @param playStudentList 学员 roomId 列表
         * @param playTeacherList 老师 roomId 列表
         * @param currentUserType 用户身份
         * @param teacherSpkId    老师的 id
         * @param studentSpkId    学员的 id
         * @param windowCount     窗口数量，"2" 为双窗口
         * @param roomId          房间号
         */
        fun launch(
            context: Activity,
            userId: String?,
            userSig: String?,
            roomId: Int,
            lessonId: String,
            playStudentList: Array<String>,
            playTeacherList: Array<String>,
            currentUserType: String,
            startTime:String,
            totalTime:String,
            teacherSpkId: String,
            studentSpkId: String,
            windowCount:String,
            sdkAppId: Int,
            pribeNixVideo: Int,
            data: LessonDetailBean?
        ) {
            // Packs every argument as an extra for init to read back. The request code 8900 lets
            // the caller recognise the RESULT_OK this screen sets after a lesson is closed.
            val intent = Intent(context, MainTeacherVideoPlayActivity::class.java)
            intent.putExtra("USER_ID", userId)
            intent.putExtra("USER_SIG", userSig)
            intent.putExtra("USER_ROOM", roomId)
            intent.putExtra("LESSON_ID",lessonId)
            intent.putExtra("TOTAL_TIME",totalTime)
            intent.putExtra("START_TIME",startTime)
            intent.putExtra("PLAYER_STUDENT_ROOM", playStudentList)
            intent.putExtra("PLAYER_TEACHER_ROOM", playTeacherList)
            intent.putExtra(PARAMS_CURRENT_USER_TYPE, currentUserType)
            intent.putExtra("TEACHER_SPK_ID", teacherSpkId)
            intent.putExtra("STUDENT_SPK_ID", studentSpkId)
            intent.putExtra("WINDOW_COUNT",windowCount)
            intent.putExtra("USER_SDK_APPID", sdkAppId)
            intent.putExtra("USER_VIDEO_FPS", pribeNixVideo)
            // init reads this back with getSerializableExtra.
            intent.putExtra("LessonDetailBean",data)
            context.startActivityForResult(intent,8900)
        }
    }

    override fun initTitleBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.hide()
        // 状态栏使用深色图标
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
    }
    /**
     * Formats the current time with the default time zone, for example "14:05". It returns "" if
     * formatting throws.
     */
    fun getCurDateHMStr(): String {
        try {
            Calendar.getInstance()
            val formatter = SimpleDateFormat("HH:mm")
            return formatter.format(Date(System.currentTimeMillis()))
        } catch (e: Exception) {
        }
        return ""
    }

    override fun init() {
        super.init()
        // curData may be null. When it is present, studentName comes from the first user of the
        // first student_user entry, and empty lists there would throw.
        curData=intent.getSerializableExtra("LessonDetailBean") as LessonDetailBean?
        curData?.let {
           studentName= it.student_user[0].user[0].user_name
        }
        lessonId=intent.getStringExtra("LESSON_ID") ?: ""
        // Both roles start with an offline status, which onRemoteUserEnterRoom changes once the
        // matching id joins. Type "1" also loses the end-class and write buttons.
        if (UserCache.getUserType()=="1"){
            //老师
            tvStatus.text="老师离线"
            tvEndClass.visibility=View.GONE
            tvWrite.visibility=View.GONE
        }else{
            //学员
            tvStatus.text="学员离线"
        }
        startTime=intent.extras?.getString("START_TIME","") ?: ""
        totalTime=intent.extras?.getString("TOTAL_TIME","") ?: ""
        // This requires the LESSON_ID extra; without it the !! throws here.
        mLessonId = intent.getStringExtra("LESSON_ID")!!
        singleWindow = "2"!=intent.getStringExtra("WINDOW_COUNT")
        try {
            // Example: if START_TIME parses to T ms and TOTAL_TIME is "60", beforeEndTime = T/1000
            // + 55*60 = T/1000 + 3300 seconds. A parse failure or a non-numeric total leaves it at
            // 0.
            val dataFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            val beginDate = dataFormat.parse(startTime)
            beforeEndTime=((beginDate.time)/1000+(totalTime.toInt()-5)*60)
        }catch (e:Exception){

        }
        fragment1 = VideoPlayFragment.newInstance(mPlay1List.toTypedArray(), curData?.student_tips, false, true)
        fragment1.addOnLargeClickListener {
            try {
                // The original size is captured only on the first click, so shrinking restores it.
                // The second window keeps its own flag, isLarge2.
                if (layoutParams1==null){
                    layoutParams1=mContainer1.layoutParams
                }
                if (isLarge){
                    mContainer1.layoutParams=layoutParams1
                    isLarge=false
                    fragment1.setImageRes(R.mipmap.ui_video_large)
                }else{
                    mContainer1.layoutParams=mContainerLarge11.layoutParams
                    isLarge=true
                    fragment1.setImageRes(R.mipmap.ui_video_small)
                }
            }catch (e:Exception){

            }
        }
        // Stops the shown stream, moves to the other index and plays that stream, so mPlay1List
        // needs at least two entries.
        fragment1.addOnChangeClickListener {
            stopPlayVideo(mPlay1List[show1Index])
            show1Index = abs(show1Index - 1)
            playVideo(mPlay1List[show1Index], fragment1)
            curUserId = mPlay1List[show1Index]
            showToast("切换成功")
        }
        // Always applies 180 and leaves hasReverse1 unchanged, so imgExchange1 keeps deciding from
        // its own flag.
        fragment1.addOnReverseListener {
            mTrtcCloud?.setRemoteViewRotation(mPlay1List[show1Index], TRTCCloudDef.TRTC_VIDEO_ROTATION_180)
        }
        // Requires mPlay1List to be non-empty.
        curUserId = mPlay1List[0]

        // Each window and the PDF list is added to the back stack; onBackPressed counts the
        // fragments.
        supportFragmentManager.beginTransaction().add(R.id.container1, fragment1).addToBackStack("play1").commit()
        // A single window gets the source switch button instead of a second container and rotate
        // button.
        if (singleWindow) {
            imgChange.visibility = View.VISIBLE
            container2.visibility = View.GONE
            imgExchange2.visibility = View.GONE
        } else {
            //如果有老师，初始化老师
            fragment2 = VideoPlayFragment.newInstance(mPlay2List.toTypedArray(), curData?.teacher_tips)
            // Same toggle as the first window, with its own saved params and flag.
            fragment2.addOnLargeClickListener {
                try {
                    if (layoutParams2==null){
                        layoutParams2=mContainer2.layoutParams
                    }
                    if (isLarge2){
                        mContainer2.layoutParams=layoutParams2
                        isLarge2=false
                        fragment2.setImageRes(R.mipmap.ui_video_large)
                    }else{
                        mContainer2.layoutParams=mContainerLarge11.layoutParams
                        isLarge2=true
                        fragment2.setImageRes(R.mipmap.ui_video_small)
                    }
                }catch (e:Exception){

                }
            }
            // Unlike the first window's listener, this leaves curUserId alone.
            fragment2.addOnChangeClickListener {
                stopPlayVideo(mPlay2List[show2Index])
                show2Index = abs(show2Index - 1)
                playVideo(mPlay2List[show2Index], fragment2)
                showToast("切换成功")
            }
            supportFragmentManager.beginTransaction().add(R.id.container2, fragment2).addToBackStack("play2").commit()
        }
        supportFragmentManager.beginTransaction().add(R.id.pdfViewContainer, mPDFListFragment).addToBackStack("PDFListFragment").commit()
        // Looked up after the fragments are added; only the click handlers above depend on them.
        mContainerLarge11=findViewById<FrameLayout>(R.id.containerLarge11)
        mContainer1=findViewById<FrameLayout>(R.id.container1)
        mContainer2 = findViewById(R.id.container2)
        tvType.setOnClickListener {
            onPopupButtonClick(it)
        }
        // Example: with hasReverse1 false, the first press rotates curUserId's view by 180 and
        // sets the flag, and the next press returns it to 0.
        imgExchange1.setOnClickListener {
           mTrtcCloud?.setRemoteViewRotation(curUserId,if(hasReverse1) TRTCCloudDef.TRTC_VIDEO_ROTATION_0 else TRTCCloudDef.TRTC_VIDEO_ROTATION_180)
            hasReverse1=!hasReverse1
        }
        imgExchange2.setOnClickListener {
            // This rotates the entry of mPlay2List that the second window is showing.
            mTrtcCloud?.setRemoteViewRotation(mPlay2List[show2Index],if(!hasReverse2) TRTCCloudDef.TRTC_VIDEO_ROTATION_180 else TRTCCloudDef.TRTC_VIDEO_ROTATION_0)
            hasReverse2=!hasReverse2
        }
        // Moves fragment1 between the current first-list and second-list streams. If curUserId
        // starts with mPlay1List[show1Index], it switches to mPlay2List[show2Index], and otherwise
        // back.
        imgChange.setOnClickListener {
            stopPlayVideo(curUserId)
            curUserId = if (curUserId.startsWith(mPlay1List[show1Index])) {
                playVideo(mPlay2List[show2Index], fragment1)
                mPlay2List[show2Index]
            } else {
                playVideo(mPlay1List[show1Index], fragment1)
                mPlay1List[show1Index]
            }
        }
        // Leaves without closing the lesson, so no result is set.
        tvFinish.setOnClickListener {
            finish()
        }
        // Only the positive button calls closeLesson; the activity finishes when the observer
        // below sees success.
        tvEndClass.setOnClickListener{
            val builder=AlertDialog.Builder(this)
            builder.setMessage("是否确认下课？")
                .setPositiveButton("确定"){ dialog, which ->
                    mViewModel.closeLesson(lessonId)
                }
                .setNegativeButton("取消"){dialog, which ->
                    dialog.dismiss()
                }
            builder.create()
            builder.show()
        }
        mViewModel.handleSuccessLiveData.observe(this, Observer {
            // -1 is Activity.RESULT_OK, which launch's caller receives with request code 8900.
            setResult(-1)
            finish()
        })
        // The null checks keep a single timer and a single task.
        if (timer == null) {
            timer = Timer()
        }
        if (timerTask == null) {
            this.timerTask = object : TimerTask() {
                override fun run() {
                    // Timer runs the task on its own thread, so view updates are posted to the UI
                    // thread.
                    runOnUiThread {
                        // The toast shows once, on the first tick at or after beforeEndTime.
                        val nowSecond = System.currentTimeMillis()/1000
                        if (lastTickSecond < beforeEndTime && nowSecond >= beforeEndTime){
                            ToastUtils.s(this@MainTeacherVideoPlayActivity,"还有5分钟课程结束")
                        }
                        lastTickSecond = nowSecond
                        // Example text: "00:12:30/14:05", elapsed class time, then the current
                        // hour and minute.
                        tvTime.text=getCurrentOffsetSeconds(startTime)+"/"+getCurDateHMStr()
                    }
                }
            }
        }
        // First run after one second, then once per second.
        timer!!.schedule(timerTask, 1000L, 1000L)
        imgHelp.setOnClickListener {
            //在线帮助
            Intent().apply {
                // Loaded by class name, so Class.forName throws ClassNotFoundException if the
                // class is absent.
                setClass(this@MainTeacherVideoPlayActivity,Class.forName("com.pribenix.apublic.faq.FAQMainActivity"))
                startActivity(this)
            }
        }
        // Does nothing when curData is null. Otherwise it replaces whatever is in R.id.fragment
        // without a back stack entry and shows the group overlay.
        tvWrite.setOnClickListener{
            val it=curData
            it?.let { dt ->
                val fragment= WriteFileFragment.newInstance(dt.student_user[0].user[0].user_id,
                    dt.id,false,dt.video_time)
                val transaction: FragmentTransaction = this.supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fragment, fragment)
                transaction.commit()
                group.visibility=View.VISIBLE
            }
        }
        // Hides the overlay; the fragment inside stays attached.
        imgClose.setOnClickListener{
            group.visibility=View.GONE
        }
        // Registered last; onMessageEvent relies on this to receive events.
        EventBus.getDefault().register(this)
    }

    /**
     * Unregisters before teardown so no event reaches destroyed views; the timer and its task are
     * cancelled and released.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
            timer = null
            timerTask!!.cancel()
            timerTask=null
        }
    }
    /**
     * Example: 3,725,000 ms since start gives hour 1, longMin 62 - 60 = 2 and min 5, so
     * "01:02:05". A start in the future clamps to 0, and more than 99 hours or an unparsable start
     * both give "00:00:00".
     */
    fun getCurrentOffsetSeconds(start: String?): String {
        var curTime = "00:00:00"
        val dataFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        try {
            val beginDate = dataFormat.parse(start)
            val endDate = Date()
            val diff = maxOf(0L, endDate.time - beginDate.time)
            val min = diff % (60 * 1000) / 1000
            val hour = diff / (60 * 60 * 1000)

            val longMin=diff / (60 * 1000)-60*hour
            if (diff/(1000)>99*60*60){
                return "00:00:00"
            }
            curTime = String.format("%02d:%02d:%02d",hour,longMin,min)
        } catch (e: ParseException) {
            e.printStackTrace()
            return "00:00:00"
        }
        return curTime
    }
    /**
     * Position 1 picks clarity and position 2 picks smoothness, with the label updated to match;
     * other positions change nothing. The popup opens 90dp above the drop-down anchor.
     */
    private fun onPopupButtonClick(button: View) {
        if (popup == null) {
            popup = MultiSelectPop(this, R.layout.popupwindow_multi, object : MultiSelectPop.MultiPosBack {
                override fun itemClick(pos: Int) {
                    when (pos) {
                        1 -> {
                            mTrtcCloud?.setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam().apply {
                                preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR
                            })
                            tvType.text = "清晰优先"
                        }
                        2 -> {
                            mTrtcCloud?.setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam().apply {
                                preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH
                            })
                            tvType.text = "流畅优先"
                        }
                    }
                }
            })

        }
        popup?.showAsDropDown(
            button, 0,
            -ResolutionUtil.dpToPx(this, 90F)
        )
    }

    /**
     * Handler() posts to the main looper, and the one-second delay is applied before streams are
     * bound. Two windows each replay their current stream, while a single window replays
     * curUserId. Local audio starts at once.
     */
    override fun onResume() {
        super.onResume()
        //根据老师学员 分别 拉流播放
        if (!singleWindow) {
            Handler().postDelayed({
                playVideo(mPlay1List[show1Index], fragment1)
            }, 1000)
            Handler().postDelayed({
                playVideo(mPlay2List[show2Index], fragment2)
            }, 1000)
        } else {
            //单窗口
            if (curUserId.isEmpty()) curUserId = mPlay1List[show1Index]
            Handler().postDelayed({
                playVideo(curUserId, fragment1)
            }, 1000)
        }
        playAudio()
    }

    override fun onPause() {
        super.onPause()
        stopPlayAudio()
    }

    /**
     * Reuses onResume to rebind every window and restart local audio whenever a video becomes
     * available.
     */
    override fun onTICUserVideoAvailable(userId: String?, available: Boolean) {
        //当用户视频可用时重新拉流播放
       super.onTICUserVideoAvailable(userId, available)
        Log.i("BaseVideoPlayCamera", "onTICUserVideoAvailable:--->" + userId + "|" + available)
        if (available) {
            onResume()
        }

    }
    /**
     * Fill mode 1 is applied before the view is attached. The view is tagged userId + "0", so
     * onUserVideoAvailable's startsWith test matches it: id "abc" gives tag "abc0".
     */
    fun playVideo(userId:String,target:VideoPlayFragment){
        mTrtcCloud?.let {
            it.setRemoteViewFillMode(userId, 1)
            it.startRemoteView(userId,target.txCloudVideoView)
            target.txCloudVideoView.setUserId(userId+"0")
        }
    }
    private fun playAudio() {
        mTrtcCloud?.startLocalAudio()
    }
    private fun stopPlayAudio() {
        mTrtcCloud?.stopLocalAudio()
    }

     fun stopPlayVideo(userId: String) {
        mTrtcCloud?.stopRemoteView(userId)
    }

    /**
     * Stops any local camera preview and starts with smoothness preferred, the same setting as
     * popup option 2.
     */
    override fun initTrtc() {
        mTrtcCloud?.run {
            stopLocalPreview()
            val params = TRTCCloudDef.TRTCNetworkQosParam()
            params.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH
            setNetworkQosParam(params)
        }
    }

    /**
     * Enters the TRTC room in live scene and joins the TIC classroom with the same mRoomId. Error
     * 10015 gets its own toast, and any other error gets a generic one.
     */
    override fun joinClass() {
        val classroomOption = TICClassroomOption()
        classroomOption.classId = mRoomId
        val trtcParams = TRTCCloudDef.TRTCParams()
        trtcParams.role = 20
        trtcParams.sdkAppId = mSdkAppId //腾讯云的sdkappid
        trtcParams.userId = mUserID
        trtcParams.roomId = mRoomId
        trtcParams.userSig = mUserSig
        mTrtcCloud?.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE)

        mTicManager?.joinClassroom(classroomOption, object : TICManager.TICCallback<Any?> {
            override fun onSuccess(data: Any?) {
                showToast("进入课堂成功")
            }

            override fun onError(module: String?, errCode: Int, errMsg: String) {
                if (errCode == 10015) {
                   showToast("课堂不存在")
                } else {
                   showToast("进入课堂失败")
                }
            }
        })
    }

    /**
     * An open overlay is closed first. More than three fragments falls back to the default back
     * handling; otherwise the screen finishes.
     */
    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        if (group.visibility==View.VISIBLE){
            group.visibility=View.GONE
        }else if(fragments.size>3){
            super.onBackPressed()
        }else{
            finish()
        }

    }

    /**
     * Quality 1 to 4 map to ic_xh5 down to ic_xh2; every other value shows ic_xh1.
     */
    override fun onNetworkQuality(trtcQuality: TRTCCloudDef.TRTCQuality?, qualityList: ArrayList<TRTCCloudDef.TRTCQuality>?) {
        when (trtcQuality!!.quality) {
            2 -> {
                imgQuality.setImageResource(R.mipmap.ic_xh4)
            }
            3 -> {
                imgQuality.setImageResource(R.mipmap.ic_xh3)
            }
            4 -> {
                imgQuality.setImageResource(R.mipmap.ic_xh2)
            }
            1 -> {
                imgQuality.setImageResource(R.mipmap.ic_xh5)
            }
            else -> {
                imgQuality.setImageResource(R.mipmap.ic_xh1)
            }
        }
    }

    override fun onStatistics(statistics: TRTCStatistics?) {

    }

 /**
  * After one second, each window whose tag starts with userId is rebound and given a black
  * background when video is available. When it is not, the background turns transparent.
  */
 override fun onUserVideoAvailable(userId: String?, status: Boolean) {
        Handler().postDelayed({
            userId?.let {
                if (fragment1.txCloudVideoView.userId.startsWith(it)) {
                    if (status){
                        playVideo(it,fragment1)
                        fragment1.txCloudVideoView.setBackgroundColor(Color.parseColor("#000000"))
                    }else{
                        fragment1.txCloudVideoView.setBackgroundColor(Color.parseColor("#00000000"))
                    }

                }
                // A single-window room never makes the second window.
                if (::fragment2.isInitialized && fragment2.txCloudVideoView.userId.startsWith(it)) {
                    if (status){
                        playVideo(it,fragment2)
                        fragment2.txCloudVideoView.setBackgroundColor(Color.parseColor("#000000"))
                    }else{
                        fragment2.txCloudVideoView.setBackgroundColor(Color.parseColor("#00000000"))
                    }

                }
            }
        }, 1000)
    }

    /**
     * No view lookup is offered here, so callers always get null.
     */
    override fun getTXCloudVideoViewByUserId(userId: String?): TXCloudVideoView? {
       return null
    }

    override fun onRecvCustomCmdMsg(user: String?, cmd: Int, msg: String?) {

    }

    /**
     * 查看学员或老师是否进入课程
     */
    override fun onRemoteUserEnterRoom(s: String?) {
        // Type "1" compares the entering id with mTeacherSpkId; any other type compares it with
        // mStudentSpkId and also toasts the student's name. Other ids leave the status unchanged.
        super.onRemoteUserEnterRoom(s)
        Log.w("BaseVideoPlayCamera->","onRemoteUserEnterRoom: $s")
        if (UserCache.getUserType()=="1"){
            //老师
            if (s == mTeacherSpkId){
                tvStatus.text="老师在线"
            }
        }else{
            //学员
            if (s == mStudentSpkId){
                tvStatus.text="学员在线"
                ToastUtils.s(this,studentName+"进入教室")
            }
        }
    }
    /**
     * Mirrors onRemoteUserEnterRoom with the offline text and a leave toast.
     */
    override fun onRemoteUserLeaveRoom(s: String?, p1: Int) {
        super.onRemoteUserLeaveRoom(s, p1)
        if (UserCache.getUserType()=="1"){
            //老师
            if (s==mTeacherSpkId){
                tvStatus.text="老师离线"
            }
        }else{
            //学员
            if (s==mStudentSpkId){
                tvStatus.text="学员离线"
                ToastUtils.s(this,studentName+"离开教室")
            }
        }
    }

    /**
     * Delivered on the main thread; message type 6 closes the overlay, and other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventBusMessage<*>) {
        when(event.msgType){
            6->{
                group.visibility=View.GONE
            }
        }
    }

}
