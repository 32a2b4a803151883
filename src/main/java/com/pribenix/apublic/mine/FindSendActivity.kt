/*
 * Runs a feedback form where the user picks a category, writes a description, gives a contact
 * number and attaches up to three images. Images live in data, whose last entry is an empty
 * placeholder that acts as the add tile until the list holds maxImages real images. Each picked
 * image's path is queued in pendingLocalImages and the image is uploaded as Base64 through the
 * view model. Each upload response takes the oldest queued path and turns the placeholder into a
 * real entry. Sending passes the category, trimmed texts and the image list to updateAdvise, and
 * the success signal closes the screen.
 */
package com.pribenix.apublic.mine

import android.graphics.Bitmap
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.R
import com.pribenix.base.BViewModel
import com.pribenix.base.MultiChoosePopUp
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.component.ZLLoading
import com.pribenix.component.imagepicker.ImageBase64Util
import com.pribenix.component.pictureselecter.GlideEngine
import kotlinx.android.synthetic.main.activity_find_send.*
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class FindSendActivity : BaseActivity(R.layout.activity_find_send) {
    private var data: ArrayList<ImageNineBean> = ArrayList()
    private val maxImages = 3 //最多几张图
    /**
     * One shared placeholder instance with an empty local path and no delete button, so itemClick
     * treats it as the add tile.
     */
    private lateinit var noneData: ImageNineBean //默认为空
    private lateinit var imageNineAdapter: ImageNineAdapter

    private val mViewModel by lazy { ViewModelProvider(this).get(BViewModel::class.java) }
    private var localImage: String = ""
    /**
     * Paths awaiting their upload response, in the order they were sent; each response consumes
     * the head.
     */
    private val pendingLocalImages = ArrayList<String>()

    var category_id: String = "1"

    override fun init() {
        bar.findViewById<TextView>(R.id.tvTitle).text = "意见反馈"
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        noneData = ImageNineBean("", "", false)
        data.add(noneData)

        recyclerView.layoutManager = GridLayoutManager(this, 3)
        imageNineAdapter = ImageNineAdapter(R.layout.item_upload, data)
        recyclerView.adapter = imageNineAdapter
        imageNineAdapter.setOnItemClickListener { adapter, view, position ->
            itemClick(position)
        }

        mViewModel.handleSuccessLiveData.observe(this, {
            finish()
        })
        // Each response takes the next queued path; if the queue is empty, localImage keeps the
        // previous path.
        mViewModel.emptyResponseData.observe(this, { res ->
            ZLLoading.hideDialog()
            if (pendingLocalImages.isNotEmpty()) {
                localImage = pendingLocalImages.removeAt(0)
            }
            if (res.code == "0") {
                // 添加一个网络地址到adapter
                data.removeAt(data.size - 1)
                data.add(
                    ImageNineBean(
                        res.data,
                        localImage,
                        true
                    )
                )

                if (data.size != maxImages) {
                    data.add(noneData)
                }
                imageNineAdapter.notifyDataSetChanged()
            }
        })

        imageNineAdapter.setOnItemChildClickListener { adapter, view, position ->
            data.removeAt(position)
            // A full list has no placeholder, so removing one leaves maxImages - 1 entries ending
            // in a real image and the add tile returns: [a,b,c] minus b gives [a,c,+]; with
            // [a,b,+] minus a the placeholder is already last.
            if (data.size == maxImages - 1 && data[data.size - 1].localImageUrl.isNotEmpty()) {
                data.add(noneData)
            } else if (data.size == 0) {
                data.add(noneData)
            }
            imageNineAdapter.notifyDataSetChanged()
        }

        tvSend.setOnClickListener {
            val desc = etText.text.toString()
            val desc_trim = desc.trim()
            // Only a blank description blocks sending; category_id keeps its default of 1 if no
            // category was chosen.
            if (desc_trim.isEmpty()) {   //无数据
                ToastUtils.s(application, "请输入6个字以上的问题描述")
                return@setOnClickListener
            }
            val mobile = etMobile.text.toString()
            val mobile_trim = mobile.trim()
            mViewModel.updateAdvise(category_id, desc_trim, mobile_trim, data)

        }

        llSendScope.setOnClickListener {
            var array = listOf(
                "产品建议",
                "功能故障",
                "其他问题"
            )
            val click = object : MultiChoosePopUp.ItemClickCallback {
                override fun onClick(i: Int) {
                    tvCategory.text = array[i]
                    // Ids are the 1-based position in array, so choosing the second entry sends 2.
                    category_id = "${i + 1}"
                }

            }
            val mPopup = MultiChoosePopUp(this, array, "", click)
            mPopup.showAtLocation(root, Gravity.BOTTOM, 0, 0)

        }
    }

    private fun itemClick(position: Int) {
        //只有点击加号才选图；已有图片时，可选数量为剩余的空位数

        val none = data[position].localImageUrl.isEmpty()
        if (none) {
            val firstNone = data[0].localImageUrl.isEmpty()
            // Remaining slots count the placeholder once: [a,+] has size 2, giving 3 - 2 + 1 = 2;
            // an empty first entry means no images yet, so all three are allowed.
            pick(if (firstNone) maxImages else maxImages - data.size + 1)
        }
    }

    /**
     * 图片选择
     * @param count 可选择的最多的图片个数
     */

    private fun pick(count: Int) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(count)
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .cutOutQuality(20) //压缩质量
            .minimumCompressSize(200) // 小于200kb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // 结果回调
                    for (media in result) {
                        media?.apply {
                            // Each picked file is sent as Base64; the matching response pairs the
                            // returned value with this file's path, taken in pick order.
                            pendingLocalImages.add(compressPath)
                            mViewModel.addImage(ImageBase64Util.imageToBase64(compressPath))
                        }
                    }
                }

                override fun onCancel() {
                    //取消
                }
            })
    }

    //压缩算法 默认200kb
    fun compressBmpToFile(bmp: Bitmap, file: File?) {
        // Re-encodes as JPEG starting at quality 80 and dropping by 10 until the output is at most
        // 200 KB or quality reaches 0, then writes the bytes to file; write failures are only
        // printed.
        var baos = ByteArrayOutputStream()
        var options = 80
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos)
        // Integer division rounds down, so sizes up to 200 KB plus 1023 bytes end the loop.
        while (baos.toByteArray().size / 1024 > 200 && options > 0) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset()//重置baos即清空baos
            options -= 10//每次都减少10
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos)
        }
        try {
            FileOutputStream(file).use { fos ->
                fos.write(baos.toByteArray())
                fos.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
