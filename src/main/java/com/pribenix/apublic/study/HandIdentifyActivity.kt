/*
 * Screen for a manual check-in of one student: it shows the student's name and round avatar, takes
 * up to three camera photos plus text, and submits them through BViewModel. The photo grid is
 * driven by data, a list of ImageNineBean that ends with an empty placeholder while fewer than
 * maxImages cells are photos. A photo is sent as Base64 through addImage, and when
 * emptyResponseData answers with code "0" the placeholder is replaced by the returned URL.
 * Submitting calls updateAdvise, and handleSuccessLiveData closes the screen.
 */
package com.pribenix.apublic.study

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.R
import com.pribenix.apublic.mine.ImageNineAdapter
import com.pribenix.base.BViewModel
import com.pribenix.base.EventBusMessage
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.ViewBigImageUtils
import com.pribenix.component.ZLLoading
import com.pribenix.component.imagepicker.ImageBase64Util
import com.pribenix.component.pictureselecter.GlideEngine

import kotlinx.android.synthetic.main.activity_hand_identify.*

import org.greenrobot.eventbus.EventBus

class HandIdentifyActivity : BaseActivity(R.layout.activity_hand_identify) {
    private lateinit var imageNineAdapter: ImageNineAdapter
    /**
     * The one placeholder instance; it is removed from the end of data and added back after each
     * upload.
     */
    private lateinit var noneData: ImageNineBean
    private var imageUrl = "";
    private var name = ""
    private var image = ""
    private var lessonId: String = "";
    private var studentId: String = "";

    private var subId: String = "";

    private var data: ArrayList<ImageNineBean> = ArrayList()
    /**
     * Upper bound on grid cells, photos and placeholder counted together.
     */
    private val maxImages = 3

    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    companion object {
        /**
         * init reads each of these five extras with !!, so the activity must be started here or
         * with the same keys.
         */
        fun launch(context: Context, name: String, image: String, lessonId: String, studentId: String,subId: String) {
            context.run {
                startActivity(Intent(this, HandIdentifyActivity::class.java).apply {
                    putExtra("name", name)
                    putExtra("image", image)
                    putExtra("lessonId", lessonId)
                    putExtra("studentId", studentId)
                    putExtra("subId", subId)

                })
            }
        }
    }

    override fun init() {
        bar.findViewById<TextView>(R.id.tvTitle).text = "手动打卡"
        name = intent.getStringExtra("name")!!
        image = intent.getStringExtra("image")!!
        lessonId = intent.getStringExtra("lessonId")!!
        studentId = intent.getStringExtra("studentId")!!
        subId = intent.getStringExtra("subId")!!
        ImageUtils.getInstance()!!.displayCircleImage(findViewById<ImageView>(R.id.imgHead), image, R.mipmap.ui_head_student)
        tvName.text = name
        // On success the screen closes and message 7 is posted on the default EventBus.
        mViewModel.handleSuccessLiveData.observe(this) {
            finish()
            EventBus.getDefault().post(EventBusMessage(7, ""))

        }
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
       tvEnter.setOnClickListener {
            var content = etText.text.toString().trim()

            // Only the placeholder left means no photo is uploaded yet, so submission stops with a
            // toast.
            if (data.size==1&&data[0].img_url.isEmpty()){
                ToastUtils.s(application,"请上传照片")
                return@setOnClickListener
            }
           // data is passed whole, including the trailing placeholder when there is one.
           mViewModel.updateAdvise("30",content,"",data,"",UserCache.getUserId(),studentId, lessonId);
        }
        mViewModel.emptyResponseData.observe(this, Observer { response ->
            ZLLoading.hideDialog()
            // Any other code only hides the loading dialog and leaves the grid unchanged.
            if (response.code == "0") {

                // Drops the trailing placeholder, appends the uploaded photo, and re-adds the
                // placeholder only below three cells: [photo, placeholder] becomes [photo, photo,
                // placeholder], while [photo, photo, placeholder] becomes three photos.
                data.removeAt(data.size - 1)
                data.add(  ImageNineBean(response.data,"",true))
                if (data.size!=maxImages)
                {
                    data.add(noneData)

                }
                imageNineAdapter.notifyDataSetChanged()



            }
        })
        // The grid starts with the placeholder as its only cell.
        noneData = ImageNineBean("","",false)
        data.add(noneData)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        imageNineAdapter = ImageNineAdapter(R.layout.item_upload, data)
        recyclerView.adapter = imageNineAdapter
        // An empty img_url marks the placeholder and opens the camera; any other cell opens the
        // viewer over all uploaded URLs at the tapped position, which lines up because the
        // placeholder is last.
        imageNineAdapter.setOnItemClickListener { adapter, view, position ->
            if (data.get(position).img_url.isEmpty()) {
                itemClick(position)
            } else {
                val urls: ArrayList<String> = ArrayList()
                for (imageNineBean in data) {
                    if (imageNineBean.img_url.length > 0) {
                        urls.add(imageNineBean.img_url)
                    }
                }
                ViewBigImageUtils.displayBigImages(this@HandIdentifyActivity, urls, position)
            }
        }
    }

    private fun itemClick(position: Int) {
        // Only cells with an empty localImageUrl start picking.
        val realPictureNumber = data[position].localImageUrl.length
        if (realPictureNumber == 0) {
            //添加图片
            var count = maxImages
            if (data[0].localImageUrl.length != 0) {
                // With a first-cell localImageUrl, count is maxImages minus data.size plus one,
                // e.g. 3 - 2 + 1 = 2.
                count = maxImages - data.size + 1
            }
            pick(count)

        }
    }

    private fun pick(number: Int) {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .cutOutQuality(20)
            .minimumCompressSize(200)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // Each non-null result's compressed file goes to addImage as Base64; the reply
                // arrives on emptyResponseData.
                override fun onResult(result: List<LocalMedia?>) {
                    for (localMedia in result) {
                        if (localMedia != null) {

                            mViewModel.addImage(ImageBase64Util.imageToBase64(localMedia.compressPath))
                        }
                    }
                }

                // Cancelling leaves the grid as it was.
                override fun onCancel() {}
            })


    }


}
