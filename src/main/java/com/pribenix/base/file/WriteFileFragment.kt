/*
 * Lets a user write a lesson evaluation for one student, attach up to six image and video entries,
 * and send both. init reads the arguments and binds imageData to a three-column grid. The grid
 * keeps a placeholder entry with an empty img_url at its end while there is room. It then loads
 * the existing portfolio and registers the LiveData observers that rebuild the grid. Tapping the
 * placeholder offers video recording, a photo or the gallery: images are sent base64-encoded
 * through addImage and answered on emptyResponseData, while videos are compressed by ffmpeg on a
 * worker thread, uploaded, and answered on videoData.
 */
package com.pribenix.base.file

import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.base.BViewModel
import com.pribenix.base.EventBusMessage
import com.pribenix.base.MultiChoosePopUp
import com.pribenix.base.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.sheet.ImageNineAdapter
import com.pribenix.base.utils.UserCache
import com.pribenix.base.video.MyRxFFmpegSubscriber
import com.pribenix.base.widge.ProgressDialog
import com.pribenix.component.ZLLoading
import com.pribenix.component.imagepicker.ImageBase64Util
import com.pribenix.component.pictureselecter.GlideEngine

import io.microshow.rxffmpeg.RxFFmpegInvoke

import java.io.File
import java.io.FileInputStream

import org.greenrobot.eventbus.EventBus

class WriteFileFragment : BaseFragment(R.layout.fragment_write_file) {
    var onClickListener: View.OnClickListener? = null

    private lateinit var imageNineAdapter: ImageNineAdapter
    /**
     * Shared with imageNineAdapter, so every change to this list must be followed by
     * notifyDataSetChanged for the grid to show it.
     */
    var imageData: ArrayList<ImageNineBean> = ArrayList()
    /**
     * One placeholder instance reused everywhere. It is recognised by its empty img_url, both by
     * itemClick and by the delete listener.
     */
    private lateinit var noneData: ImageNineBean
    /**
     * Counts placeholder and media alike: once adding a media entry brings the list to this size,
     * no placeholder is appended, so the grid stops offering more slots.
     */
    val maxImages = 6
    /**
     * Entries count as videos when their video_url is non-empty; itemClick and pick(num) compare
     * that count against this limit.
     */
    private val maxVideo = 2
    /**
     * The path of the most recently picked image, replaced by the head of pendingLocalImages when
     * an addImage reply arrives.
     */
    private var localImage: String = ""
    // Paths of the images sent to addImage that have not answered yet, in the order sent.
    private val pendingLocalImages = ArrayList<String>()
    private var student_id = ""
    private var lesson_id = ""
    /**
     * Must hold a whole number, because pick(num) calls toInt on it to set the gallery's longest
     * video in seconds.
     */
    private var video_time = ""
    private var canFinish = false

    /**
     * Created on first use and scoped to this fragment, so every observer and request below shares
     * one BViewModel.
     */
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    companion object {
        /**
         * The bundle keys here must match the ones init reads back; canFinish defaults to false
         * when omitted.
         */
        fun newInstance(
            student_id: String,  lesson_id: String,canFinish: Boolean = false,
            video_time: String
        ): BaseFragment {
            val fragment = WriteFileFragment()
            val bundle = Bundle()
            bundle.putString("student_id", student_id)
            bundle.putString("lesson_id", lesson_id)
            bundle.putBoolean("canFinish",canFinish)
            bundle.putString("video_time", video_time)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Arguments are read first because the portfolio request and the send button both use
     * student_id and lesson_id.
     */
    override fun init() {
        student_id = requireArguments().getString("student_id") ?: ""
        video_time = requireArguments().getString("video_time") ?: ""
        lesson_id = requireArguments().getString("lesson_id") ?: ""
        canFinish = requireArguments().getBoolean("canFinish")

        noneData = ImageNineBean(
            "",
            "", false
        )
        // Until the portfolio arrives, the grid shows only this placeholder.
        imageData.add(noneData)
        var vertical_recycle: RecyclerView = requireView().findViewById(R.id.recyclerView)
        // Three columns, so maxImages of 6 fills two rows.
        vertical_recycle.layoutManager = GridLayoutManager(this.requireContext(), 3)
        imageNineAdapter = ImageNineAdapter(R.layout.item_upload, imageData)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = imageNineAdapter

        imageNineAdapter.setOnItemClickListener { adapter, view, position ->
            itemClick(position)
        }
        // The request is made before the observers are registered; a LiveData observer still
        // receives the latest value once it becomes active.
        mViewModel.getPortfolio(lesson_id, student_id)

        // One of two observers on handleSuccessLiveData; the other, registered below, posts the
        // EventBus message, and both run on each success.
        mViewModel.handleSuccessLiveData.observe(this, Observer {
            if (canFinish == true) {
                this.activity?.finish()
            }
        })

        mViewModel.emptyResponseData.observe(this, Observer {
            ZLLoading.hideDialog()
            // Replies are paired with paths in the order the requests were queued; with an empty
            // queue, localImage keeps its last value.
            if (pendingLocalImages.isNotEmpty()) {
                localImage = pendingLocalImages.removeAt(0)
            }
            // Only code "0" counts as success. it.data becomes the image's img_url, and localImage
            // is the path that was uploaded, taken in the order sent.
            if (it.code == "0") {
//                success

                imageData.removeAt(imageData.size - 1)
                // The removal just above drops the trailing placeholder, so the uploaded image
                // takes its slot.
                imageData.add(
                    ImageNineBean(
                        it.data,
                        localImage, true
                    )
                )
                // For example, four media plus the new one give size 5, so the placeholder returns
                // and the size becomes 6; five media plus the new one give 6, so none is added.
                if (imageData.size != maxImages) {
                    imageData.add(noneData)
                }
                imageNineAdapter.notifyDataSetChanged()
            }
        })
//        点击图片删除
        imageNineAdapter.setOnItemChildClickListener { adapter, view, position ->
            imageData.removeAt(position)
            // After a deletion the placeholder is added back only if no entry with an empty
            // img_url remains, which happens when deleting from a full grid.
            var canAdd = false
            imageData.forEach {
                if (it.img_url.isEmpty()) {
                    canAdd = true
                }
            }
            if (!canAdd) {
                imageData.add(noneData)
            }
            imageNineAdapter.notifyDataSetChanged()
        }

        // The trimmed text must be non-empty; otherwise a toast asks for the lesson's content,
        // problems, homework and weak points, and nothing is sent.
        requireView().findViewById<TextView>(R.id.tvSend)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val etText = requireView().findViewById<EditText>(R.id.etText)
                    val context = etText.text.toString().trim()
                    if (context.isEmpty()){
                        ToastUtils.s(
                            requireContext(),
                            "请填写本节课课堂学习内容、存在问题、课后任务、需要加强的地方等"
                        )
                        return
                    }
                    // imageData is passed as it stands, including the trailing placeholder when
                    // there is one.
                    mViewModel.updateAdvise(
                        "20",
                        context,"", imageData, "", UserCache.getUserId()
                        ,student_id,lesson_id)
                }
            })
        mViewModel.handleSuccessLiveData.observe(this, Observer { it ->
            EventBus.getDefault().post(EventBusMessage(6,""))
        })
        // Replaces the whole list with the saved portfolio: videos first, then images, then a
        // placeholder if there is still room, and fills the class name, student name and text.
        mViewModel.portfolioLiveData.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tvClassName).text = it.product_name
//            学生姓名
            requireView().findViewById<TextView>(R.id.tvName).text = it.user_name
            requireView().findViewById<EditText>(R.id.etText).setText(it.evaluate_content)
            imageData.clear()
            it.evaluate_videos.forEach {
                // Video entries keep video_url, so they count towards maxVideo in itemClick and
                // pick(num).
                imageData.add(
                    ImageNineBean(
                        it.video_img_url,
                        "", true, it.video_url
                    )
                )
            }
            it.evaluate_imgs.forEach {
                imageData.add(
                    ImageNineBean(
                        it.img_url,
                        "", true
                    )
                )
            }
            // Uses less-than here, while the upload observers compare with not-equal after adding
            // one entry.
            if (imageData.size < maxImages) {
                imageData.add(noneData)
            }
            imageNineAdapter.notifyDataSetChanged()
        })


        // The loading dialog is hidden on every reply, but a null reply leaves the grid unchanged.
        mViewModel.videoData.observe(this, Observer {
            ZLLoading.hideDialog()
            if (it != null) {

                // Drops the trailing placeholder so the uploaded video's thumbnail and URL take
                // its slot.
                imageData.removeAt(imageData.size - 1)
                imageData.add(
                    ImageNineBean(
                        it!!.videoimgUrl,
                        "", true, it!!.videoUrl
                    )
                )
                if (imageData.size != maxImages) {
                    imageData.add(noneData)
                }
                imageNineAdapter.notifyDataSetChanged()
            }
        })
    }

    //    选择图片
    private fun itemClick(position: Int) {
        // Only the placeholder, whose img_url is empty, opens the chooser. Loaded and uploaded
        // entries do nothing on click.
        if (imageData[position].img_url.isEmpty()) {
            // Counts existing videos so the record option is offered only while fewer than
            // maxVideo are attached.
            var videoCount = 0
            imageData.forEach {
                if (it.video_url.length > 0) {
                    videoCount += 1
                }
            }
            // The option list varies in length, so the callback matches the chosen entry by its
            // text, not by its index.
            val list = ArrayList<String>()
            if (videoCount < maxVideo) {
                list.add("拍摄视频")
            }
            list.add("拍摄图片")
            list.add("选择相册")
            MultiChoosePopUp(
                requireActivity(), list, "",
                object : MultiChoosePopUp.ItemClickCallback {
                    override fun onClick(string: Int) {
                        if ("拍摄视频" == list[string]) {
                            (activity as BaseActivity).recordVideo(object :
                                BaseActivity.VideoBack {
                                override fun imageBack(imgUrl: String?) {
                                    if (imgUrl != null) {
                                        // A null path from recording starts nothing.
                                        compressVideo(imgUrl)
                                    }
                                }

                                override fun dismiss() {
                                }
                            })
                        } else if ("拍摄图片" == list[string]) {
                            // Opens the camera for a single photo.
                            pick()
                        } else {
                            // An empty img_url in the first slot means only the placeholder
                            // is there, so all maxImages can be picked. Otherwise the size counts
                            // the placeholder, so 3 images plus the placeholder (size 4) leaves 6
                            // - 4 + 1 = 3 picks.
                            var dropImg = if (imageData[0].img_url.isEmpty()) {
                                1
                            } else {
                                0
                            }
                            pick(
                                if (dropImg == 1) {
                                    maxImages
                                } else {
                                    maxImages - imageData.size + 1
                                }
                            )
                        }
                    }
                }

            ).showAtLocation(
                requireView().findViewById<NestedScrollView>(R.id.llRoot),
                Gravity.BOTTOM,
                0,
                0
            )
        }
    }

    /**
     * Reports the bytes available from a freshly opened stream as the size; a missing file is
     * created and reported as 0. Only the log in mHandler uses it.
     */
    private fun getFileSize(file: File): Int {
        var size = 0
        if (file.exists()) {
            var fis: FileInputStream? = null
            fis = FileInputStream(file)
            size = fis.available()
        } else {
            file.createNewFile()
        }
        return size
    }


    /**
     * A movie folder under the app's cache dir; mkdirs does nothing when it already exists.
     */
    private fun getTempMovieDir(): File {
        val tempVideoDir = File(requireContext().cacheDir, "movie")
        tempVideoDir.mkdirs()
        return tempVideoDir
    }

    /**
     * Handles messages with what 1 whose obj is a file path: logs the size, shows the loading
     * dialog and uploads that path. Returning false leaves the message unhandled for the Handler's
     * own handleMessage.
     */
    private val mHandler: Handler = Handler(Handler.Callback { msg ->
        if (msg.what == 1) {
            var value = msg.obj as String
            val file: File = File(value)
            val size: Int = getFileSize(file)
            Log.w("8888888888888", "onResult: $size")
            ZLLoading.showDialog(requireContext(), "上传中...", false)
            mViewModel.uploadVideoFile(value)
        }
        false
    })

    // Each compression has its own progress dialog and output file, which its subscriber hands
    // back, so videos compressed at the same time upload each its own file.
    fun compressVideo(videoPath: String) {
        // Shown on the calling thread before the worker starts, and handed through to the ffmpeg
        // subscriber.
        val progressDialog: ProgressDialog? = ProgressDialog(requireContext())
        progressDialog!!.show()
        // Reading metadata and creating files block, so they run off the calling thread.
        object : Thread() {
            override fun run() {
                try {
                    val dir: File = getTempMovieDir()
                    // Used only to check that the source can be opened; the finally releases it
                    // even when setDataSource throws.
                    val retriever = MediaMetadataRetriever()
                    // This throws for an unreadable path. The catch below then ends the thread
                    // without starting ffmpeg, closes the progress dialog and tells the user.
                    try {
                        retriever.setDataSource(videoPath)
                    } finally {
                        retriever.release()
                    }
                    var outputFileName: String = System.currentTimeMillis().toString()
                    var outputFile = File(dir, "$outputFileName.mp4")
                    var i = 0
                    // The name comes from the current millis, with a counter appended on a clash.
                    // For example, if 123.mp4 exists, 1231.mp4 is tried, then 1232.mp4. Each name
                    // is taken by creating its file, so a compression started in the same
                    // millisecond gets the next one.
                    while (!outputFile.createNewFile()) {
                        outputFile = File(dir, "$outputFileName${++i}.mp4")
                    }
                    val videoOutCompressPath = outputFile.absolutePath
                    // Started from this worker thread with the unique output path just reserved.
                    runFFmpegRxJava(videoPath, videoOutCompressPath, progressDialog)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // When the fragment is no longer attached, activity is null and no dialog is
                    // closed or toast shown.
                    activity?.let { act ->
                        act.runOnUiThread {
                            progressDialog?.dismiss()
                            ToastUtils.s(act, "视频处理失败")
                        }
                    }
                }
            }
        }.start()
    }


    //    获取照片
    fun pick() {
        // PictureSelector compresses the photo, so the upload reads compressPath, not the original
        // file.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .cutOutQuality(20)
            .minimumCompressSize(200)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: MutableList<LocalMedia?>) {
                    for (localMedia in result) {
                        localMedia?.let {
                            // Media whose type is video/mp4 go through compression and videoData;
                            // everything else is uploaded as an image.
                            if (localMedia.mimeType == "video/mp4") {
                                // 处理视频
                                compressVideo(localMedia.realPath)
                            } else {
                                // 处理图片
                                localImage = localMedia.compressPath
                                // Queued before the request, so the emptyResponseData observer can
                                // pair the reply with this path.
                                pendingLocalImages.add(localImage)
                                // Hiding first keeps a single loading dialog when several images
                                // are sent one after another.
                                ZLLoading.hideDialog()
                                ZLLoading.showDialog(requireContext(), "上传图片", true)
                                mViewModel.addImage(
                                    ImageBase64Util.imageToBase64(localImage)
                                )
                            }
                        }
                    }
                }

                override fun onCancel() {
                }
            })
    }

    //         num 图片数量
    fun pick(num: Int) {
        // The same video count as in itemClick; it decides the media types and how many videos may
        // be chosen.
        var videoCount = 0
        imageData.forEach {
            if (it.video_url.length > 0) {
                videoCount += 1
            }
        }
        // With maxVideo videos already attached, the gallery shows images only; otherwise it shows
        // all types. For example, one video leaves room for 2 - 1 = 1 more.
        PictureSelector.create(this)
            .openGallery(
                if (maxVideo == videoCount) {
                    PictureMimeType.ofImage()
                } else {
                    PictureMimeType.ofAll()
                }
            )
            .maxSelectNum(num)
            .videoMaxSecond(video_time.toInt())
            .maxVideoSelectNum(maxVideo - videoCount)
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .cutOutQuality(20)
            .minimumCompressSize(200)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: MutableList<LocalMedia?>) {
                    for (localMedia in result) {
                        localMedia?.let {
                            if (localMedia.mimeType == "video/mp4") {
                                var realPath = localMedia.realPath
                                compressVideo(realPath)
                            } else {
                                // Each image is queued and sent as in pick(), in result order, so
                                // the replies can be matched up in that order.
                                localImage = localMedia.compressPath
                                pendingLocalImages.add(localImage)
                                ZLLoading.hideDialog()
                                ZLLoading.showDialog(requireContext(), "上传图片", true)
                                mViewModel.addImage(
                                    ImageBase64Util.imageToBase64(localImage)
                                )
                            }
                        }
                    }
                }

                override fun onCancel() {
                }
            })
    }


    //异步的进行压缩
    private fun runFFmpegRxJava(input: String, output: String, progressDialog: ProgressDialog?) {
        // This string only feeds the log below; the command actually run is the argument array.
        val commands =
            ("ffmpeg -y -i " + input + " -b 500k -r 15 -vcodec libx264 -preset superfast " + output)
        Log.w("-----1", commands)
        // The subscriber gets this fragment with the output path and dialog, the same values
        // setProgressDialog and cancelProgressDialog take.
        val subscriber = MyRxFFmpegSubscriber(this, output, progressDialog)
        // paths are passed as single arguments so spaces in them are not split
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(
                arrayOf(
                    "ffmpeg", "-y", "-i", input, "-b", "500k", "-r", "15",
                    "-vcodec", "libx264", "-preset", "superfast", output
                )
            ).subscribe(subscriber)
    }

    /**
     * 获取进度的 Listener 回调
     *
     * @param progress
     * @param progressTime
     */
    fun setProgressDialog(progress: Int, progressTime: Long, progressDialog: ProgressDialog?) {
        // A null dialog skips the update; progress and time are logged either way.
        progressDialog?.let {
            progressDialog!!.setProgress(progress)
        }
        Log.w("-----1", "setProgressDialog:progress->$progress   progressTime->$progressTime")

    }

    /**
     * 任务的 Listener 回调
     *
     * @param state
     * @param message
     */
    fun cancelProgressDialog(state: Int, message: String, videoOutCompressPath: String, progressDialog: ProgressDialog?) {
        // The dialog is closed first for every state. State 2 shows the message, state 1 uploads
        // the compressed file, and any other state does nothing more.
        progressDialog?.let {
            progressDialog!!.dismiss()
        }
        when (state) {
            2 -> {
                ToastUtils.s(requireContext(), message)
            }
            1 -> {
                // The upload and its loading dialog start on the UI thread, whatever thread this
                // callback arrives on.
                requireActivity().runOnUiThread {
                    ZLLoading.showDialog(requireContext(), "上传中...", false)
                    mViewModel.uploadVideoFile(videoOutCompressPath)
                }
            }
        }
    }
}
