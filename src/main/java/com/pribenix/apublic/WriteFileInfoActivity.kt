/*
 * Shows one lesson's student archive: the evaluation text, the teacher's name and avatar, a
 * three-column grid of evaluation media, and the clock-in photo, method and time. The launch
 * method packs the lesson and its string extras into the intent, and init reads them back to fill
 * the views. From here the user can open the leave-reason screen or the write-file screen, each
 * shown only when a flag value is "1". The screen registers with EventBus at the end of init,
 * unregisters in onDestroy, and closes itself when it receives a type 6 message.
 */
package com.pribenix.apublic

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pribenix.apublic.study.LeaveReasonActivity
import com.pribenix.base.EventBusMessage
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.base.ImageEvaluateAdapter
import com.pribenix.base.bean.LessonDetails
import com.pribenix.base.file.WriteFileActivity
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.ViewBigImageUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WriteFileInfoActivity : BaseActivity(R.layout.activity_write_file_info) {

    companion object {
        /**
         * The extra keys here must match the keys init reads. init casts "data" without a null
         * check, so the screen must be started through this method.
         */
        fun launch(
            context: Context,
            data: LessonDetails,
            lesson_id: String,
            video_time: String,
            lesson_status: String,
        ) {
            val intent = Intent(context, WriteFileInfoActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("lesson_id", lesson_id)
            intent.putExtra("video_time", video_time)
            intent.putExtra("lesson_status", lesson_status)
            context.startActivity(intent)
        }
    }

    private lateinit var data: LessonDetails
    /**
     * Holds only image URLs, in the same order as the image entries in imageData, so the big-image
     * viewer can page through them without the videos.
     */
    private var imgs = ArrayList<String>()
    /**
     * Grid items with all videos first, then all images. The index offset used in the click
     * handler depends on this order.
     */
    private var imageData = ArrayList<ImageNineBean>()
    private lateinit var imageNineAdapter: ImageEvaluateAdapter

    override fun init() {
        findViewById<TextView>(R.id.tvTitle).text = "学员档案"
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        data = intent.getSerializableExtra("data") as LessonDetails
        findViewById<TextView>(R.id.tvEvaluate).text = data.evaluate_content
        findViewById<TextView>(R.id.tvTeacherNameMore).text = data.user_name
        ImageUtils.getInstance()!!.displayCircleImage(findViewById(R.id.imgTeacher), data.user_img_url)

        findViewById<TextView>(R.id.tvWrite).visibility = if ("1" == data.archives_show) View.VISIBLE else View.GONE

        // Both lists are cleared so that running init again cannot duplicate the grid items.
        imageData.clear()
        imgs.clear()
        data.evaluate_videos.forEach {
            imageData.add(ImageNineBean(it.video_img_url, "", false, it.video_url))
        }
        data.evaluate_imgs.forEach {
            imageData.add(ImageNineBean(it.img_url, "", false))
            imgs.add(it.img_url)
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3)
        imageNineAdapter = ImageEvaluateAdapter(R.layout.item_image_evaluate, imageData)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = imageNineAdapter
        // A plain item click acts only on image items. Video items are opened through posBack
        // below.
        imageNineAdapter.setOnItemClickListener { _, _, position ->
            if (imageData[position].video_url.isEmpty()) {
                // Converts a grid position into an index in imgs by skipping the leading videos.
                // For example, with 2 videos and 3 images, imageData holds 5 items and imgs holds
                // 3, so tapping position 3 opens index 3 - (5 - 3) = 1, the second image.
                ViewBigImageUtils.displayBigImages(this, imgs, position - (imageData.size - imgs.size))
            }
        }
        // If there is no clock-in photo URL, the ImageView is hidden rather than left empty.
        if (data.clock_img_url.isNotEmpty()) {
            ImageUtils.getInstance()!!.displayImage(findViewById(R.id.imgClock), data.clock_img_url)
        } else {
            findViewById<ImageView>(R.id.imgClock).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvFaceMethod).text = data.clock_type_name
        findViewById<TextView>(R.id.tvFaceTime).text = data.clock_time

        imageNineAdapter.setPosListener(object : ImageEvaluateAdapter.PositionListener {
            override fun posBack(position: Int) {
                NewVideoActivity.launch(this@WriteFileInfoActivity, imageData[position].video_url)
            }
        })

        findViewById<TextView>(R.id.tvSend).setOnClickListener {
            // If lesson_id is missing, an empty string is passed on instead of null.
            LeaveReasonActivity.launch(this@WriteFileInfoActivity, intent.getStringExtra("lesson_id") ?: "")
        }

        findViewById<TextView>(R.id.tvWrite).setOnClickListener {
            WriteFileActivity.launch(this, data.user_id, intent.getStringExtra("lesson_id") ?: "", intent.getStringExtra("video_time") ?: "", true)
        }

        findViewById<TextView>(R.id.tvSend).visibility = if ("1" == intent.getStringExtra("lesson_status")) View.VISIBLE else View.GONE
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, so calling finish from here is done on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventBusMessage<*>) {
        when (event.msgType) {
            // WriteFileFragment posts type 6 once the file is written; it closes this screen.
            6 -> finish()
        }
    }
}
