/*
 * Screen for creating a new sheet-music entry or editing an existing one, with a name field, a
 * category row and a three-column grid of up to six images. Each image picked from the gallery is
 * compressed, Base64-encoded and uploaded on its own through BViewModel. Each successful upload
 * returns a URL that replaces the empty placeholder at the end of the shared data list. A category
 * chosen elsewhere arrives as an EventBus message and is held in curTagBean. On submit, the URLs,
 * name and category go to PdfViewModel as an add when the sheet has no id and as an update
 * otherwise; an update hands the changed PDFDataNew back to the caller.
 */
package com.pribenix.base.sheet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.base.BViewModel
import com.pribenix.base.EventBusMessage
import com.pribenix.base.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.api.ApiHelper
import com.pribenix.base.api.ApiService
import com.pribenix.base.api.ImageUrl
import com.pribenix.base.api.SheetRequestContentNew
import com.pribenix.base.api.ViewModelFactory
import com.pribenix.base.bean.TagBean
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.pdf.PDFDataNew
import com.pribenix.base.pdf.PDFFileImages
import com.pribenix.base.pdf.PdfViewModel
import com.pribenix.base.utils.UserCache
import com.pribenix.component.TableIItemView
import com.pribenix.component.ZLLoading
import com.pribenix.component.imagepicker.ImageBase64Util
import com.pribenix.component.pictureselecter.GlideEngine
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 上传乐谱（包括修改乐谱）
 */
class UpdateSheetActivity :
    BaseActivity(R.layout.activity_update_sheet) {
    private lateinit var imageNineAdapter: ImageNineAdapter
    /**
     * Backing list for the image grid, shared with imageNineAdapter, so every change must be
     * followed by notifyDataSetChanged. Entries with an empty img_url are the "add image"
     * placeholder, and at most one is kept, at the end.
     */
    private var data = ArrayList<ImageNineBean>()
    /**
     * Sheet being edited; null when creating. Its id decides between add and update in
     * tryUpdateSheet.
     */
    private var sheetData: PDFDataNew? = null
    private var curIndex = -1
    /**
     * Upper limit on grid entries. When the grid holds this many uploaded images, no placeholder
     * is appended.
     */
    private val maxImages = 6
    /**
     * A single shared instance is reused as the placeholder, so several removals and re-adds
     * always insert the same object.
     */
    private lateinit var noneData: ImageNineBean
    /**
     * Category picked during this session. It takes precedence over sheetData's category on
     * submit.
     */
    private var curTagBean: TagBean? = null

    /**
     * Handles image uploads; its emptyResponseData carries the uploaded image URL back to init's
     * observer.
     */
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(
            BViewModel::class.java
        )
    }

    /**
     * Performs the add and update calls against ApiService at BASE_URL.
     */
    private val viewModel: PdfViewModel by lazy {
        ViewModelProviders.of(
            this,
            ViewModelFactory(
                ApiHelper(
                    RetrofitBuilder.getService(
                        ApiService::class.java,
                        ApiService.BASE_URL
                    )
                )
            )
        ).get(PdfViewModel::class.java)
    }

    companion object {
        fun launch(
            from: Context,
            sheet_data: PDFDataNew?
        ) {
            val intent = Intent(from, UpdateSheetActivity::class.java)
            sheet_data?.let {
                // The extra is only written when sheet_data is non-null, so init sees no extra and
                // starts in create mode.
                intent.putExtra("sheet_data", sheet_data as Serializable)
            }
            from.startActivity(intent)
        }

        fun launchForResult(
            from: Activity,
            sheet_data: PDFDataNew?
        ) {
            val intent = Intent(from, UpdateSheetActivity::class.java)
            // Unlike launch, the extra is always written, even when null. init then sees hasExtra
            // true with a null sheetData, and showSheetDetail still leaves one placeholder in the
            // grid.
            intent.putExtra("sheet_data", sheet_data as Serializable?)
            from.startActivityForResult(intent, 8900)
        }

    }

    override fun initTitleBar() {
        supportActionBar?.hide()
        //状态栏使用深色图标
        var decorView = window.decorView
        // Assigning this replaces any other system UI flags on the decor view rather than adding
        // to them.
        var option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
    }

    override fun init() {
        // Must be created before showSheetDetail or the else branch, since both append it to data.
        noneData = ImageNineBean("", "", false)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        if (intent.hasExtra("sheet_data")) {
            // Filling data here, before initViews, means the adapter is built over a list that
            // already holds the existing images.
            sheetData = intent.getSerializableExtra("sheet_data") as PDFDataNew?
            showSheetDetail()
        } else {
            data.add(noneData)
        }
        findViewById<TableIItemView>(R.id.tivCourseCategory).setOnClickListener {
            SheetCategoryActivity.launch(this, "2")
        }
        initViews()
        // Hides the loading dialog on every upload response, but only code "0" adds the returned
        // URL to the grid; any other code leaves the grid unchanged.
        mViewModel.emptyResponseData.observe(this, { response ->
            ZLLoading.hideDialog()
            when (response.code) {
                "0" -> {
                    updateImages(response.data)
                }
            }
        })
        // Paired with the unregister in onDestroy; needed for onMessageEvent to receive the
        // category selection.
        EventBus.getDefault().register(this)
    }

    private fun initViews() {
        findViewById<Button>(R.id.btnApply).setOnClickListener {
            tryUpdateSheet()
        }
        findViewById<TableIItemView>(R.id.tivSheetName).setInputAlign(6)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3)
        imageNineAdapter = ImageNineAdapter(R.layout.item_upload, data)
        //设置适配器
        findViewById<RecyclerView>(R.id.recyclerView).adapter = imageNineAdapter

        imageNineAdapter.setOnItemClickListener { adapter, view, position ->
            if (data.size == 0) {
                curIndex = -1
            }
            itemClick(position)
        }

        // The child view's click removes that entry. The list is then repaired so that exactly one
        // trailing placeholder exists whenever fewer than six images remain. Example: six images
        // with no placeholder, one removed, leaves five with a non-empty last entry, so a
        // placeholder is appended.
        imageNineAdapter.setOnItemChildClickListener { adapter, view, position ->
            data.removeAt(position)
            if (data.size == 0) {
                data.add(noneData)
            } else {
                if (data.size < 6) {
                    // Skips the append when the last entry is already the placeholder, so that no
                    // second one is added.
                    if (data[data.size - 1].img_url.isNotEmpty()) {
                        data.add(noneData)
                    }
                }
            }
            imageNineAdapter.notifyDataSetChanged()
        }
    }

    private fun itemClick(position: Int) {
        if (data[position].img_url.isEmpty()) {
            // Works out how many images may still be picked. If slot 0 is empty the grid holds
            // only the placeholder, so all six are allowed. Otherwise data.size counts the
            // placeholder too. Example: three images plus the placeholder gives size 4, and 6 - 4
            // + 1 = 3.
            pick(if (data[0].img_url.isEmpty()) maxImages else maxImages - data.size + 1)
        }
    }

    //展示详情
    private fun showSheetDetail() {
        findViewById<TextView>(R.id.tvTitle).text = "上传乐谱"
        var imgs = sheetData?.file_imgs
        val file_name = sheetData?.file_name
        if (!file_name.isNullOrEmpty()) {
            findViewById<TableIItemView>(R.id.tivSheetName).setInputValue(file_name)
        }
        imgs?.let {
            // Existing images are shown with their remote URLs and the flag set to true; the
            // placeholder is added after them.
            imgs?.forEachIndexed { index, pdfFileImages ->
                data.add(ImageNineBean(pdfFileImages.img_url, "", true))
            }
        }

        if (data.size < 6) data.add(noneData)

        val category_name = sheetData?.category_name
        if (!category_name.isNullOrEmpty()) {
            findViewById<TableIItemView>(R.id.tivCourseCategory).setRightLabel(sheetData!!.category_name)
        }
    }

    private fun pick(number: Int) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(number)
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .cutOutQuality(20)
            .minimumCompressSize(200)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // Each selected image starts its own upload. The dialog is hidden before being
                // shown again, so only one stays open; it is dismissed by the observer in init
                // when a response arrives.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    result.forEach {
                        it?.let {
                            val localImage = it.compressPath
                            ZLLoading.hideDialog()
                            ZLLoading.showDialog(this@UpdateSheetActivity, "上传图片", true)
                            mViewModel.addImage(ImageBase64Util.imageToBase64(localImage))
                        }
                    }
                }

                override fun onCancel() {

                }
            })
    }

    private fun tryUpdateSheet() {
        val id = sheetData?.id
        var sheetName = findViewById<TableIItemView>(R.id.tivSheetName).inputValue.trim()
        // Images are appended after any existing ones, so an empty slot 0 means nothing has been
        // uploaded yet.
        if (data.size == 0 || data[0].img_url.isEmpty()) {
            ToastUtils.s(this, "请上传乐谱图片")
            return
        }
        if (TextUtils.isEmpty(sheetName)) {
            ToastUtils.s(this, "请输入乐谱名称")
            return
        }

        var user_id = UserCache.getUserId()
        var token = UserCache.getToken()
        var user_type = UserCache.getUserType()
        // Placeholders are filtered out, so only uploaded URLs are sent.
        var fileImgs: ArrayList<ImageUrl> = ArrayList()
        data.forEach {
            if (it.img_url.isNotEmpty()) {
                fileImgs.add(ImageUrl(it.img_url))
            }
        }
        // Precedence: the category picked in this session, then the edited sheet's own category,
        // then an empty string.
        var category_id: String = curTagBean?.tag_id ?: sheetData?.category_id ?: ""

        // A null or empty id means create; the request then carries an empty id.
        if (id.isNullOrEmpty()) {//新增
            viewModel.addSheetNew(
                SheetRequestContentNew(
                    "",
                    user_id, token, user_type, sheetName, fileImgs, category_id
                )
            ).observe(
                this,
                {
                    it?.let { resource ->
                        when (resource.status) {

                            Status.SUCCESS -> {
                                ZLLoading.hideDialog()
                                ToastUtils.s(this, "添加乐谱成功")
                                setResult(RESULT_OK)
                                finish()

                            }

                            Status.ERROR -> {//Handle Error
                                ZLLoading.hideDialog()
                                ToastUtils.s(this, "添加乐谱失败")
                            }

                            Status.LOADING -> {
                                ZLLoading.showDialog(this@UpdateSheetActivity, "", false)
                            }
                        }
                    }
                }
            )
        } else {//更新
            viewModel.updateSheetNew(
                SheetRequestContentNew(
                    id,
                    user_id, token, user_type, sheetName, fileImgs, category_id
                )
            ).observe(
                this,
                {
                    it?.let { resource ->
                        when (resource.status) {

                            Status.SUCCESS -> {
                                ZLLoading.hideDialog()
                                ToastUtils.s(this, "修改乐谱成功")
                                // sheetData is non-null in this branch because id was read from
                                // it. The sheet is changed locally to match what was sent, so the
                                // caller can refresh without reloading.
                                sheetData?.file_name =
                                    findViewById<TableIItemView>(R.id.tivSheetName).inputValue
                                var fil_imgs = arrayListOf<PDFFileImages>()
                                data.forEach {
                                    if (it.img_url.isNotEmpty()) {
                                        // Only the URL is known here; the other PDFFileImages
                                        // fields are left empty.
                                        fil_imgs.add(PDFFileImages("", "", it.img_url, ""))
                                    }
                                }
                                sheetData!!.file_imgs = fil_imgs

                                //修改所在分类
                                if (curTagBean != null) {
                                    sheetData!!.category_id = curTagBean!!.tag_id
                                    sheetData!!.category_name = curTagBean!!.tag_name
                                } else if (category_id.isEmpty()) {
                                    sheetData!!.category_id = ""
                                    sheetData!!.category_name = ""
                                }

                                //返回数据
                                val returnIntent = Intent()
                                returnIntent.putExtra("sheet_detail", sheetData as Serializable?)
                                setResult(RESULT_OK, returnIntent)

                                finish()
                            }

                            Status.ERROR -> {//Handle Error
                                ZLLoading.hideDialog()
                                ToastUtils.s(this, "修改乐谱失败")
                            }

                            Status.LOADING -> {
                                ZLLoading.showDialog(this@UpdateSheetActivity, "", false)
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * 添加图片
     */
    private fun updateImages(imagePath: String) {
        // Assumes the last entry is the placeholder. It is replaced by the uploaded URL, and a new
        // placeholder is appended unless the grid has reached maxImages. Example: two images plus
        // the placeholder becomes three images plus the placeholder.
        data.removeAt(data.size - 1)
        data.add(ImageNineBean(imagePath, "", true))
        if (data.size != maxImages) data.add(noneData)
        imageNineAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventBusMessage<*>) {
        when (event.msgType) {
            5 -> {
                // Message type 5 carries the selected TagBean; its name is shown on the category
                // row, and its id is used at submit.
                curTagBean = event.data as TagBean
                findViewById<TableIItemView>(R.id.tivCourseCategory).setRightLabel(curTagBean!!.tag_name)
            }
        }
    }
}
