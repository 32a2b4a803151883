/*
 * Lets a user fill in a course form and submit it, either creating a new course or, when started
 * with a non-empty product_id, loading an existing one and updating it. Loading runs as a chain:
 * course tags load first, their success requests the category tree, and only once categories
 * arrive are details fetched, so categoryName can resolve the stored category id. Type, status and
 * category choices live in each row's view tag, while the cover URL, selected tags, lessons and
 * the gallery grid live in fields. The gallery keeps mAdapter.datas and imageList index-aligned
 * and uploads images one at a time through pendingImages. tryUpdateCourseInfo validates everything
 * before sending an add or update request.
 */
package com.pribenix.apublic.curriculum

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureVideoPlayActivity
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.previewlibrary.GPreviewBuilder
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.course.CourseApiHelper
import com.pribenix.apublic.api.course.CourseDetail
import com.pribenix.apublic.api.course.CourseDetailRequestContent
import com.pribenix.apublic.api.course.CourseDetailResponse
import com.pribenix.apublic.api.course.CourseTagsRequestContent
import com.pribenix.apublic.api.course.CourseTagsResponse
import com.pribenix.apublic.api.course.CourseViewModelFactory
import com.pribenix.apublic.api.course.ProductAddImage
import com.pribenix.apublic.api.course.ProductAddLesson
import com.pribenix.apublic.api.course.ProductAddRequestContent
import com.pribenix.apublic.api.course.ProductAddResponse
import com.pribenix.apublic.api.course.ProductAddTag
import com.pribenix.apublic.api.course.RealCourseTag
import com.pribenix.apublic.course.view_model.CourseDetailViewModel
import com.pribenix.apublic.course.view_model.CourseListViewModel
import com.pribenix.apublic.popwindow.CategoryFilterPopWindow
import com.pribenix.apublic.popwindow.CategoryListener
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.RootCateBean
import com.pribenix.base.network.Resource
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.component.TableIItemView
import com.pribenix.component.ZLLoading
import com.pribenix.component.imageexplore.ImageInfo
import com.pribenix.component.imagepicker.ImageBase64Util
import com.pribenix.component.pictureselecter.GlideEngine
import com.pribenix.component.popwindow.CommonPopLabel
import com.pribenix.component.popwindow.CommonPopWindow
import java.io.File

class CourseAddActivity : BaseActivity(R.layout.activity_course_add) {

    /**
     * Serves the tag list and the add and update requests; it is built in initViewModel, which
     * must run before getTags or tryUpdateCourseInfo use it.
     */
    private lateinit var viewModel: CourseListViewModel
    private lateinit var courseDetailViewModel: CourseDetailViewModel
    private var categoryFilterWindow: CategoryFilterPopWindow? = null
    private var courseTypePopWindow: CommonPopWindow? = null

    /**
     * Remote URL of the cover, set by the imageUrlData observer after an upload or by showDetail;
     * empty means no cover and blocks submission.
     */
    private var coverImage: String = ""
    /**
     * Local file path of the picked video, set in pickVideo, cleared by its delete button and read
     * only by disPlayVideo.
     */
    private var courseVideo: String = ""
    /**
     * Lesson entries returned from LessonsAddActivity; the list is passed to that screen when it
     * opens, and each entry becomes a ProductAddLesson on submit.
     */
    private var lessons: ArrayList<String> = arrayListOf()
    /**
     * Tags chosen in SelectCourseTagsActivity or loaded by showDetail; at least one is required to
     * submit.
     */
    private var selectTags: ArrayList<RealCourseTag> = arrayListOf()
    /**
     * Three-level category tree (root, cats, son_cats) filled by the rootCateData observer and
     * read by categoryName and the category popup.
     */
    private var categories: MutableList<RootCateBean> = mutableListOf()
    private var statusPopWindow: CommonPopWindow? = null
    /**
     * Empty means a new course; non-empty changes the title, triggers getDetails and routes
     * submission to productUpdate.
     */
    private var productId: String = ""


    override fun initTitleBar() {
        supportActionBar?.hide()
        val decorView: View = window.decorView
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark status bar icons; assigning it replaces
        // any other visibility flags on the decor view.
        val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
    }

    override fun init() {
        // Without the extra, productId stays empty and the title keeps the layout's text; with it,
        // an empty id selects the first title and any other id the second.
        if (intent.hasExtra("product_id")) {
            productId = intent.getStringExtra("product_id")!!
            if (productId.isEmpty()) {
                findViewById<TextView>(R.id.tvTitle).text = "添加课程"
            } else {
                findViewById<TextView>(R.id.tvTitle).text = "修改课程"
            }
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }

        })

        // initViews seeds the grid with a single add tile before getTags starts the load chain
        // that may later fill it from showDetail.
        initViewModel()
        initViews()
        getTags()

        // Last step of the load chain started by getTags: categories are replaced wholesale, and
        // only in edit mode are details fetched, so categoryName in showDetail searches a filled
        // tree.
        mViewModel.rootCateData.observe(this) {
            categories.clear()
            categories.addAll(it)
            if (productId.isNotEmpty()) {
                getDetails()
            }
        }

        // The cover goes up through uploadImageFile, which reports its URL here.
        mViewModel.imageUrlData.observe(this) { coverImage = it }
        mViewModel.emptyResponseData.observe(this) {
            ZLLoading.hideDialog()
            // Only code "0" stores the returned URL. Any other code just hides the loading dialog
            // and drops the upload.
            // Only grid uploads report through this LiveData. They go one at a time, so the answer
            // belongs to the oldest image still waiting; its URL takes that image's place in
            // imageList, unless the image was deleted meanwhile.
            val path = pendingImages.removeFirstOrNull()
            // Matching on both the local path and an empty slot means that if the same file was
            // picked twice, the first unfilled copy gets the URL; pos is null when the image was
            // removed before its answer came.
            val pos = imageList.indices.firstOrNull { i -> mAdapter.datas[i] == path && imageList[i].isEmpty() }
            if (it.code == "0" && pos != null) {
                imageList[pos] = it.data
            }
            // After the answered path is removed, the next queued path, if any, is uploaded; this
            // keeps uploads to one at a time, and an empty queue stops the chain until imagePick
            // adds more.
            pendingImages.firstOrNull()?.let { next -> mViewModel.addImage(ImageBase64Util.imageToBase64(next)) }
        }
    }

    private fun initViews() {
        // labels
        findViewById<TableIItemView>(R.id.tivCourseLabels).setOnClickListener {
            // The result comes back through onActivityResult under request code 9600.
            SelectCourseTagsActivity.launchForResult(this, selectTags)
        }

        // cover
        findViewById<LinearLayout>(R.id.lyCover).setOnClickListener {
            // The chosen file is shown at once, but coverImage is set only when its upload
            // answers.
            pick()
        }
        findViewById<ImageView>(R.id.ivCoverDelete).setOnClickListener {
            // Hiding the preview and clearing coverImage makes submission fail until a new cover
            // is uploaded.
            findViewById<ImageView>(R.id.ivCover).visibility = View.GONE
            findViewById<ImageView>(R.id.ivCoverDelete).visibility = View.GONE
            coverImage = ""
        }
        findViewById<ImageView>(R.id.ivCover).setOnClickListener {
            displayBigImages(coverImage)
        }

        // video
        findViewById<LinearLayout>(R.id.lyCourseVideo).setOnClickListener {
            pickVideo()
        }
        findViewById<ImageView>(R.id.ivCourseVideoDelete).setOnClickListener {
            // Clears only the local video path and hides its thumbnail.
            findViewById<ImageView>(R.id.ivCourseVideo).visibility = View.GONE
            findViewById<ImageView>(R.id.ivCourseVideoDelete).visibility = View.GONE
            courseVideo = ""
        }

        findViewById<ImageView>(R.id.ivCourseVideo).setOnClickListener {
            disPlayVideo(courseVideo)
        }

        findViewById<Button>(R.id.btnApply).setOnClickListener {
            tryUpdateCourseInfo()
        }

        findViewById<TableIItemView>(R.id.tivCourseType).setOnClickListener {
            popSelectCourseType()
        }

        findViewById<TableIItemView>(R.id.tivStatus).setOnClickListener {
            popSelectStatus()
        }

        findViewById<TableIItemView>(R.id.tivLessons).setOnClickListener {
            // The result comes back through onActivityResult under request code 8900.
            LessonsAddActivity.launchForResult(this, lessons)
        }

        findViewById<TableIItemView>(R.id.tivCourseCategory).setOnClickListener {
            popSelectCategory()
        }

        // These rows store their chosen id in the view tag; starting at "" lets the checks in
        // tryUpdateCourseInfo and the popup preselection treat them as unset.
        findViewById<TableIItemView>(R.id.tivCourseType).tag = ""
        findViewById<TableIItemView>(R.id.tivStatus).tag = ""
        findViewById<TableIItemView>(R.id.tivCourseCategory).tag = ""

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = mAdapter

        // Three columns, so the nine-image cap fills three rows.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)


        // Grid cells reuse the cover view ids: lyCover is the trailing add tile and ivCoverDelete
        // removes an image.
        mAdapter.setViewBack(object : PictureAdapter.ViewBack {
            override fun onClick(view: View, pos: Int) {
                when (view.id) {
                    R.id.lyCover -> {
                        imagePick()
                    }

                    R.id.ivCoverDelete -> {
                        // Removing the same index from both lists keeps them aligned; the add tile
                        // is always appended last, so the pos of a real image is also its
                        // imageList index.
                        mAdapter.datas.removeAt(pos)
                        imageList.removeAt(pos)
                        // A full grid of nine images has no add tile; deleting one leaves 8
                        // entries with no "", so the tile returns and the grid shows 9 cells
                        // again.
                        if (mAdapter.datas.size == 8 && !mAdapter.datas.contains("")) {
                            mAdapter.datas.add("")
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        })

        val datas: MutableList<String> = arrayListOf<String>()
        datas.add("")
        mAdapter.setList(datas)
    }

    /**
     * Opens a full-screen preview holding just this URL, starting at index 0 with a numeric
     * indicator.
     */
    private fun displayBigImages(url: String) {
        val images: MutableList<ImageInfo> = java.util.ArrayList<ImageInfo>()
        images.add(ImageInfo(url))

        GPreviewBuilder.from(this)
            .setData(images)
            .setCurrentIndex(0)
            .setSingleFling(true)
            .setDrag(true)
            .setType(GPreviewBuilder.IndicatorType.Number)
            .start()
    }

    private fun disPlayVideo(url: String) {
        // The path reaches the library's video player through the videoPath extra.
        val intent = Intent(this, PictureVideoPlayActivity::class.java)
        intent.putExtra("videoPath", url)
        this.startActivity(intent)
    }

    /**
     * Labels rebuilt from the server's tag list by onGetTags, with tag_id as id and tag_name as
     * name.
     */
    private var tags: MutableList<CommonPopLabel> = mutableListOf()
    /**
     * Fixed choices for the course type row; the chosen id goes into the row tag and is sent as
     * courseType.
     */
    private val categoryTags = arrayListOf<CommonPopLabel>(
        CommonPopLabel("1", "主课"),
        CommonPopLabel("2", "陪练课")
    )
    /**
     * Fixed choices for the status row; showDetail compares product_status against the same "1"
     * id.
     */
    private val statusTags = arrayListOf<CommonPopLabel>(
        CommonPopLabel("0", "下架"),
        CommonPopLabel("1", "上架")
    )

    /**
     * First link of the load chain: on success it fills tags and then requests categories, whose
     * arrival may in turn fetch details. getCategoryList is called from nowhere else, so on error
     * neither categories nor details load.
     */
    private fun getTags() {
        val userToken = UserCache.getToken()
        val userId = UserCache.getUserId()
        val userType = UserCache.getUserType()

        viewModel.getCourseTags(CourseTagsRequestContent(userId, userToken, userType))
            .observe(this, object : androidx.lifecycle.Observer<Resource<CourseTagsResponse>?> {

                override fun onChanged(response: Resource<CourseTagsResponse>?) {
                    response?.let {
                        when (val status = it.status) {
                            Status.SUCCESS -> {
                                ZLLoading.hideDialog()
                                // data!! assumes a SUCCESS resource always carries a body; a null
                                // body throws here.
                                onGetTags(it.data!!.data)
                                getCategoryList()
                            }

                            Status.ERROR -> {
                                ZLLoading.hideDialog()
                            }

                            Status.LOADING -> ZLLoading.showDialog(this@CourseAddActivity, "", false)
                            else -> {}
                        }
                    }
                }
            })
    }

    private fun onGetTags(tags: List<RealCourseTag>) {
        // Clearing first means a repeated response replaces the labels instead of appending
        // duplicates.
        this.tags.clear()
        tags.forEach {
            this.tags.add(CommonPopLabel(it.tag_id, it.tag_name))
        }
    }

    private fun getCategoryList() {
        mViewModel.getProductCategoryList()
    }

    private fun getDetails() {
        // Called only from the category observer in edit mode; the first request argument is
        // passed as "".
        courseDetailViewModel.getCourseDetail(CourseDetailRequestContent("", productId))
            .observe(this, object : Observer<Resource<CourseDetailResponse>> {

                override fun onChanged(response: Resource<CourseDetailResponse>?) {
                    response?.let {
                        when (val status = it.status) {
                            Status.SUCCESS -> {
                                ZLLoading.hideDialog()
                                showDetail(it.data!!.data)
                            }

                            Status.ERROR -> {
                                ZLLoading.hideDialog()
                                Toast.makeText(this@CourseAddActivity, "error", Toast.LENGTH_LONG)
                                    .show()
                            }

                            Status.LOADING -> ZLLoading.showDialog(this@CourseAddActivity, "", true)
                            else -> {}
                        }
                    }
                }
            })
    }


    /**
     * Fills every form field from the server record. Row tags receive the raw ids, so a later
     * submit resends them unchanged unless the user picks again.
     */
    private fun showDetail(detail: CourseDetail) {

        findViewById<TableIItemView>(R.id.tivCourseName).setInputValue(detail.product_name)
        findViewById<TableIItemView>(R.id.tivCourseCategory).apply {
            tag = detail.category_id
            // An id missing from the loaded tree gives an empty label while the tag still holds
            // the id.
            setRightLabel(categoryName(detail.category_id))
        }
        findViewById<TableIItemView>(R.id.tivCourseType).apply {
            tag = detail.product_type
            // Any type other than "1" shows the second type label, matching the order of
            // categoryTags.
            setRightLabel(if ("1" == detail.product_type) "主课" else "陪练课")
        }
        findViewById<TableIItemView>(R.id.tivHour).setInputValue(detail.product_time)
        findViewById<TableIItemView>(R.id.tivLessonTime).setInputValue(detail.lesson_count)
        // Replaces the selection so submit sends these tags; only the first tag's name is shown.
        selectTags = detail.product_tags
        if (detail.product_tags.isNotEmpty()) {
            var tag = detail.product_tags[0].tag_name
            // Names longer than 4 characters keep their first 3 plus "...": a 6-character name
            // shows 3 characters and the dots, while a 4-character one shows in full.
            if (tag.length > 4) {
                tag = tag.substring(0, 3) + "..."
            }
            findViewById<TableIItemView>(R.id.tivCourseLabels).setRightLabel(tag)
        }
        // An empty URL leaves the cover hidden and coverImage unchanged, so submission then asks
        // for a cover.
        if (!TextUtils.isEmpty(detail.product_img_url)) {
            coverImage = detail.product_img_url
            findViewById<ImageView>(R.id.ivCover).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivCoverDelete).visibility = View.VISIBLE
            Glide.with(this).load(detail.product_img_url)
                .apply(RequestOptions.bitmapTransform(CenterCrop()))
                .into(findViewById<ImageView>(R.id.ivCover))

        }

        findViewById<TableIItemView>(R.id.tivPrice).setInputValue(detail.product_price)
        findViewById<TableIItemView>(R.id.tivStatus).apply {
            tag = detail.product_status
            setRightLabel(if ("1" == detail.product_status) "上架" else "下架")
        }

        findViewById<EditText>(R.id.etOutline).setText(detail.product_desc)
        findViewById<EditText>(R.id.etCouseInfo).setText(detail.product_info)

        // Server image URLs go into both lists at the same index, like finished uploads, so
        // deleting and submitting treat them alike.
        var datas = mutableListOf<String>()
        for (img in detail.product_imgs) {
            datas.add((img.img_url))
            imageList.add(img.img_url)
        }

        // Any count other than nine gets the add tile appended; exactly nine leaves the grid
        // without one.
        if (datas.size != 9) {
            datas.add("")
        }
        mAdapter.setList(datas)
    }

    /**
     * Searches root, second and third levels in order; the first id match at any level returns
     * from the whole function through the inline forEach, and no match or an empty tree gives "".
     */
    private fun categoryName(categoryId: String): String {
        categories.forEach { bean ->
            if (categoryId == bean.id) {
                return bean.category_name
            }
            bean.cats.forEach { c2 ->
                if (categoryId == c2.id) {
                    return c2.category_name
                }
                c2.son_cats.forEach { c3 ->
                    if (categoryId == c3.id) {
                        return c3.category_name
                    }
                }
            }
        }
        return ""
    }

    private fun popSelectCategory() {
        // Built once, with the scroll view's height measured at this first open and the current
        // category tag as its preselected id; later opens reuse the same window.
        if (categoryFilterWindow == null) {
            val scrollRoot = findViewById<ScrollView>(R.id.scrollRoot)
            val rootHeight = scrollRoot.height
            categoryFilterWindow =
                CategoryFilterPopWindow(this, categories, object : CategoryListener {

                    override fun onCategorySelected(id: String?, name: String?) {
                        // The window is dismissed before the row is updated; a null or empty name
                        // shows the placeholder text while the id, possibly null, becomes the tag.
                        categoryFilterWindow!!.dismiss()

                        findViewById<TableIItemView>(R.id.tivCourseCategory).apply {
                            tag = id
                            setRightLabel(if (name.isNullOrEmpty()) "选择类别" else name)
                        }
                    }
                }, rootHeight)

            if (categoryFilterWindow != null) {
                categoryFilterWindow!!.selectId =
                    findViewById<TableIItemView>(R.id.tivCourseCategory).tag.toString()
                categoryFilterWindow!!.initData()

            }
        }
        categoryFilterWindow!!.showDialog(findViewById(R.id.scrollRoot))
    }

    private fun popSelectCourseType() {
        // Created on first use and reused; the current type tag preselects a label only when the
        // popup is first built.
        if (courseTypePopWindow == null) {
            courseTypePopWindow = CommonPopWindow(
                this, categoryTags,
                object : CommonPopWindow.CommonPopLabelListener {
                    override fun onSelect(filterLabel: CommonPopLabel?) {
                        findViewById<TableIItemView>(R.id.tivCourseType).apply {
                            // filterLabel!! assumes the popup never reports a null selection.
                            tag = filterLabel!!.getId()
                            setRightLabel(filterLabel.getName())
                        }
                    }

                    override fun onCancel() {
                    }

                })

            val sex = findViewById<TableIItemView>(R.id.tivCourseType).tag.toString()
            if (sex.isNotEmpty()) {
                courseTypePopWindow!!.selectLabel(sex)
            }

        }
        courseTypePopWindow!!.showDialog(findViewById(R.id.lyRoot))
    }

    private fun popSelectStatus() {
        // Same create-once pattern as popSelectCourseType, over statusTags and the status row's
        // tag.
        if (statusPopWindow == null) {
            statusPopWindow = CommonPopWindow(
                this, statusTags,
                object : CommonPopWindow.CommonPopLabelListener {
                    override fun onSelect(filterLabel: CommonPopLabel?) {
                        findViewById<TableIItemView>(R.id.tivStatus).apply {
                            tag = filterLabel!!.getId()
                            setRightLabel(filterLabel.getName())
                        }
                    }

                    override fun onCancel() {
                    }

                })

            val sex = findViewById<TableIItemView>(R.id.tivStatus).tag.toString()
            if (sex.isNotEmpty()) {
                statusPopWindow!!.selectLabel(sex)
            }

        }
        statusPopWindow!!.showDialog(findViewById(R.id.lyRoot))
    }

    private fun initViewModel() {
        // Each view model gets its own factory, each wrapping a Retrofit ApiService for BASE_URL;
        // ViewModelProviders.of scopes both to this activity.
        viewModel = ViewModelProviders.of(
            this,
            CourseViewModelFactory(CourseApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(CourseListViewModel::class.java)

        courseDetailViewModel = ViewModelProviders.of(
            this,
            CourseViewModelFactory(CourseApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(CourseDetailViewModel::class.java)
    }

    /**
     * Handles uploads and the category tree; its LiveData observers are registered in init.
     */
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    /**
     * Grid adapter whose datas list holds one entry per image (local path or remote URL) plus,
     * while fewer than nine, a trailing "" add tile.
     */
    private val mAdapter: PictureAdapter by lazy {
        PictureAdapter(this)
    }

    /**
     * Remote URLs index-aligned with the images in mAdapter.datas; "" marks a slot whose upload is
     * still pending or failed.
     */
    private val imageList = ArrayList<String>()
    // Grid images whose upload has not answered yet, oldest first.
    private val pendingImages = ArrayList<String>()

    private fun imagePick() {

        // Room left is nine minus the images shown, with datas.size - 1 discounting the add tile:
        // 3 images plus the tile gives size 4 and maxNum 6.
        val maxNum = 9 - (mAdapter.datas.size - 1)

        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()).maxSelectNum(maxNum)
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .cutOutQuality(20)
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    // Makes sure the add tile is removed once, and only when at least one result
                    // has a compressed path.
                    var first = true
                    if (result.isNotEmpty()) {
                        for (localMedia: LocalMedia in result) {
                            if (localMedia.compressPath != null) {
                                if (first) {
                                    first = false
                                    mAdapter.datas.removeAt(mAdapter.datas.size - 1)
                                }
                                mAdapter.datas.add(localMedia.compressPath)
                                // Its URL fills this same place in imageList once uploaded.
                                imageList.add("")
                                pendingImages.add(localMedia.compressPath)

                                // Each image is uploaded on its own as base64, the next one when
                                // the one before has answered through emptyResponseData.
                                if (pendingImages.size == 1) mViewModel.addImage(
                                    ImageBase64Util.imageToBase64(
                                        localMedia.compressPath
                                    )
                                )
                            }
                        }

                        // The tile returns unless the grid reached nine: 3 images plus 6 picks
                        // fill all nine cells with no tile. If no result had a compressPath, the
                        // list is untouched and the tile stays.
                        if (!first && mAdapter.datas.size != 9) {
                            mAdapter.datas.add("")
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }

                override fun onCancel() {
                }

            })
    }

    private fun pick() {
        // Picks one compressed image, previews it at once and uploads the file; the URL reaches
        // coverImage through the imageUrlData observer.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()).maxSelectNum(1)
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .cutOutQuality(20)
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    if (result.isNotEmpty()) {
                        findViewById<ImageView>(R.id.ivCover).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivCoverDelete).visibility = View.VISIBLE

                        val localMedia = result[0]
                        val path = localMedia.compressPath
                        Glide.with(this@CourseAddActivity).load(path)
                            .apply(RequestOptions.bitmapTransform(CenterCrop()))
                            .into(findViewById<ImageView>(R.id.ivCover))
                        // Until this upload answers, coverImage keeps its previous value, so
                        // submitting right away can still fail the cover check.
                        mViewModel.uploadImageFile(path, "")
                    }
                }

                override fun onCancel() {
                }

            })
    }


    private fun pickVideo() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo()).maxSelectNum(1)
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .cutOutQuality(20)
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    if (result.isNotEmpty()) {
                        findViewById<ImageView>(R.id.ivCourseVideo).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivCourseVideoDelete).visibility = View.VISIBLE

                        val localMedia = result[0]
                        // Uses realPath rather than a compressed path and keeps it only locally;
                        // the thumbnail is loaded from a file Uri.
                        val path = localMedia.realPath
                        courseVideo = path

                        Glide.with(this@CourseAddActivity).load(Uri.fromFile(File(path)))
                            .into(findViewById(R.id.ivCourseVideo))
                    }
                }

                override fun onCancel() {
                }

            })
    }

    /**
     * Reads every field, checks them in a fixed order and stops at the first missing one with a
     * toast; lessons and the video are not checked.
     */
    private fun tryUpdateCourseInfo() {
        var courseName = findViewById<TableIItemView>(R.id.tivCourseName).getInputValue()
        var courseType = findViewById<TableIItemView>(R.id.tivCourseType).tag.toString()
        var content = findViewById<EditText>(R.id.etCouseInfo).text.toString()
        var outline = findViewById<EditText>(R.id.etOutline).text.toString()
        var price = findViewById<TableIItemView>(R.id.tivPrice).getInputValue()

        var courseHour = findViewById<TableIItemView>(R.id.tivHour).getInputValue()
        var lessonTime = findViewById<TableIItemView>(R.id.tivLessonTime).getInputValue()
        var status = findViewById<TableIItemView>(R.id.tivStatus).tag.toString()

        var category = findViewById<TableIItemView>(R.id.tivCourseCategory).tag.toString()

        var imgs = ArrayList<ProductAddImage>()

        if (TextUtils.isEmpty(courseName)) {
            Utils.showToast(this, "请输入课程名称")
            return
        }

        if (TextUtils.isEmpty(category)) {
            Utils.showToast(this, "请选择课程类别")
            return
        }

        if (TextUtils.isEmpty(courseType)) {
            Utils.showToast(this, "请选择课程类型")
            return
        }

        if (selectTags.size <= 0) {
            Utils.showToast(this, "请选择课程标签")
            return
        }

        if (TextUtils.isEmpty(content)) {
            Utils.showToast(this, "请输入课程介绍")
            return
        }

        if (coverImage.isEmpty()) {
            Utils.showToast(this, "请上传课程封面照片")
            return
        }

        if (courseHour.isNullOrEmpty()) {
            Utils.showToast(this, "请输入课时数")
            return
        }

        if (lessonTime.isNullOrEmpty()) {
            Utils.showToast(this, "请输入每节课时长")
            return
        }

        if (price.isNullOrEmpty()) {
            Utils.showToast(this, "请输入课程价格")
            return
        }

        if (TextUtils.isEmpty(status)) {
            Utils.showToast(this, "请选择课程状态")
            return
        }

        if (TextUtils.isEmpty(outline)) {
            Utils.showToast(this, "请输入课程大纲")
            return
        }

        // Images still uploading, or whose upload failed, hold "" and are not sent.
        if (imageList.none { it.isNotEmpty() }) {
            Utils.showToast(this, "请上传图片")
            return
        }
        // Only finished uploads go into the request, in grid order.
        imageList.filter { it.isNotEmpty() }.forEach {
            imgs.add(ProductAddImage(it))
        }

        val tags = ArrayList<ProductAddTag>()
        selectTags.forEach {
            tags.add(ProductAddTag(it.tag_id))
        }

        val units = ArrayList<ProductAddLesson>()
        lessons.forEach {
            units.add(ProductAddLesson(it))
        }
        // Arguments are positional, so their order has to match the ProductAddRequestContent
        // constructor exactly.
        val content1 = ProductAddRequestContent(
            UserCache.getUserId(),
            UserCache.getToken(),
            UserCache.getUserType(),

            productId,
            courseName,
            courseType,
            category,
            "",
            coverImage,
            "",
            status,
            "10",
            price,
            tags,
            units,
            imgs,
            content,
            outline,
            lessonTime,
            courseHour
        )

        // A non-empty productId updates the existing course and an empty one creates a new course;
        // both paths share handleResult and differ only in the success message.
        if (productId.length > 0) {
            viewModel.productUpdate(content1)
                .observe(this, object : androidx.lifecycle.Observer<Resource<ProductAddResponse>?> {

                    override fun onChanged(response: Resource<ProductAddResponse>?) {
                        response?.let {
                            handleResult(it, "更新课程成功")
                        }
                    }

                })
        } else {
            viewModel.productAdd(content1)
                .observe(this, object : androidx.lifecycle.Observer<Resource<ProductAddResponse>?> {

                    override fun onChanged(response: Resource<ProductAddResponse>?) {
                        response?.let {
                            handleResult(it, "增加课程成功")
                        }
                    }

                })
        }
    }

    /**
     * Maps the request state to the loading dialog; success also closes this screen, while an
     * error leaves the form filled so it can be sent again.
     */
    private fun handleResult(resource: Resource<ProductAddResponse>, msg: String) {
        when (val status = resource.status) {
            Status.SUCCESS -> {
                ZLLoading.hideDialog()
                Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG)
                    .show()
                finish()
            }

            Status.ERROR -> {
                ZLLoading.hideDialog()
                Toast.makeText(applicationContext, "error", Toast.LENGTH_LONG)
                    .show()
            }

            Status.LOADING -> ZLLoading.showDialog(applicationContext, "", false)
            else -> {}
        }
    }

    companion object {
        /**
         * An empty productId opens the screen in add mode; any other value opens it in edit mode
         * and loads that course.
         */
        fun launch(from: Context, productId: String) {
            val intent = Intent(from, CourseAddActivity::class.java)
            intent.putExtra("product_id", productId)
            from.startActivity(intent)
        }
    }

    /**
     * Handles the two picker screens by request code; other codes and non-OK results leave state
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8900) { //lessons
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Replaces lessons with the returned list; an empty list leaves the previous label
                // in place.
                lessons = data.getSerializableExtra("lessons") as ArrayList<String>
                if (lessons.size > 0) {
                    var tag = lessons[0]
                    if (tag.length > 4) {
                        tag = tag.substring(0, 3) + "..."
                    }
                    findViewById<TableIItemView>(R.id.tivLessons).setRightLabel(tag)
                }
            }
        } else if (requestCode == 9600) {//labels
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A failed read or cast is caught and ignored, and selectTags keeps its old value
                // if the assignment did not complete.
                try {
                    selectTags =
                        data.getSerializableExtra("select_tags") as ArrayList<RealCourseTag>
                    // An empty selection clears the label; otherwise the first tag is shown,
                    // shortened the same way as in showDetail.
                    if (selectTags.size > 0) {
                        var tag = selectTags[0].tag_name
                        if (tag.length > 4) {
                            tag = tag.substring(0, 3) + "..."
                        }
                        findViewById<TableIItemView>(R.id.tivCourseLabels).setRightLabel(tag)
                    } else {
                        findViewById<TableIItemView>(R.id.tivCourseLabels).setRightLabel("")
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
