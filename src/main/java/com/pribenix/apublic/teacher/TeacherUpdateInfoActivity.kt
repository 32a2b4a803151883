/*
 * Lets a teacher edit and resubmit their profile: it fills the form from a TeacherInfo passed in
 * the intent, validates the fields, uploads any newly picked images and then sends an update
 * request. Category lists and image uploads go through the shared BViewModel, whose rootCateData
 * and emptyResponseData observers drive the form, while the update itself goes through a
 * TeacherViewModel built on TeacherApiHelper. Avatar and gallery uploads share one response
 * stream, so isList, avatarPending and pendingListUploads tell answers apart and hold back
 * submission until uploads settle. With new gallery images, submission takes two passes: the first
 * starts uploads, and the last upload answer calls tryUpdateTeacherInfo again.
 */
package com.pribenix.apublic.teacher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.category.TeacherApiHelper
import com.pribenix.apublic.api.category.TeacherImage
import com.pribenix.apublic.api.category.TeacherInfoUpdateRequestContent
import com.pribenix.apublic.api.category.TeacherViewModelFactory
import com.pribenix.apublic.api.teacher.TeacherInfo
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.RootCateBean
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.component.TableIItemView
import com.pribenix.component.ZLLoading
import com.pribenix.component.imagepicker.ImageBase64Util
import com.pribenix.component.imagepicker.ImagePickerView
import com.pribenix.component.pictureselecter.GlideEngine
import com.pribenix.component.popwindow.FilterDownPopWindow
import com.pribenix.component.popwindow.FilterLabel

import java.io.Serializable

class TeacherUpdateInfoActivity : BaseActivity(R.layout.activity_update_teacher_info) {
    override fun initTitleBar() {
        supportActionBar?.hide()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // The extra is read before the observers are set up, because initData runs from the
        // category observer and needs teacherInfo by then.
        if (intent.hasExtra("teacher_info")) {
            teacherInfo = intent.getSerializableExtra("teacher_info") as TeacherInfo?
        }
        initViewModel()
        initViews()
        // categoryLabels must exist before the first category answer, since onCategories clears
        // and refills it.
        categoryLabels = mutableListOf()
        getCategories()
        // Each emission of rootCateData hides the loading dialog, rebuilds the labels and then
        // runs initData, so the form is refilled from teacherInfo every time categories arrive.
        mViewModel.rootCateData.observe(this, {
            ZLLoading.hideDialog()
            onCategories(it)
            initData()
        })
        // One observer serves both avatar and gallery uploads; isList, set by whichever upload
        // started last, decides which one an answer belongs to. When code is "0", it.data holds
        // the uploaded URL.
        mViewModel.emptyResponseData.observe(this, {
            ZLLoading.hideDialog()
            if (it.code == "0" && !isList) {
                avatarPending = false
                findViewById<TableIItemView>(R.id.tivUserImage).setRightImageUrl(it.data)
            }
            // The counter drops on every gallery answer, successful or not, so pick() stops
            // refusing once all uploads have answered.
            if (isList && pendingListUploads > 0) pendingListUploads--
            // An uploaded gallery image takes the place of a local one; once none is left the form
            // is sent with the uploaded URLs.
            if (it.code == "0" && isList) {
                val picker = findViewById<ImagePickerView>(R.id.ipvImage)
                // Answers are matched to images in localImages order, not by upload: with
                // listImages [urlA, /p1, /p2], the first answer U1 gives [urlA, U1, /p2].
                picker.listImages[picker.listImages.indexOf(picker.localImages[0])] = it.data
                // Calling tryUpdateTeacherInfo again revalidates the whole form before taking the
                // branch that sends the update.
                if (picker.localImages.isEmpty()) tryUpdateTeacherInfo()
            }
        })
    }

    private fun initViews() {
        // The course row opens the category popup, the avatar row opens the single-image picker,
        // and the apply button starts validation and submission.
        findViewById<TableIItemView>(R.id.tivCourseType).setOnClickListener {
            onCategorySelect()
        }
        findViewById<TableIItemView>(R.id.tivUserImage).setOnClickListener {
            pick()
        }
        findViewById<ImagePickerView>(R.id.ipvImage).setActivity(this)
        findViewById<Button>(R.id.btnApply).setOnClickListener {
            tryUpdateTeacherInfo()
        }
    }

    private fun onCategorySelect() {
        // The popup is built once and reused. Its height is the scroll root minus the title, the
        // course row and 34dp, e.g. 1800 - 120 - 150 - 102 px (34dp at 3x density) gives 1428 px.
        if (categoryPopWindow == null) {
            categoryPopWindow = FilterDownPopWindow(
                this,
                categoryLabels,
                object : FilterDownPopWindow.FilterLabelListener {
                    override fun onSelect(filterLabel: FilterLabel?) {
                        // The chosen id is kept in the row's tag, which tryUpdateTeacherInfo later
                        // reads as categoryId.
                        findViewById<TableIItemView>(R.id.tivCourseType).tag = filterLabel!!.id
                        findViewById<TableIItemView>(R.id.tivCourseType).setRightLabel(filterLabel.name)
                    }

                    override fun onCancel() {

                    }

                },
                findViewById<ScrollView>(R.id.scrollRoot).height - findViewById<TextView>(R.id.tvBaseTitle).height - findViewById<TableIItemView>(R.id.tivCourseType).height - Utils.dip2px(this, 34f)
            )
            // On first creation, preselects the category already stored in the tag, such as the
            // one set by initData.
            val id = findViewById<TableIItemView>(R.id.tivCourseType).tag.toString()
            if (id.isNotEmpty()) {
                categoryPopWindow!!.selectLabel(id)
            }
        }
        categoryPopWindow!!.showDialog(findViewById(R.id.tivCourseType))
    }

    private var categoryPopWindow: FilterDownPopWindow? = null
    private lateinit var categoryLabels: MutableList<FilterLabel>
    private lateinit var viewModel: TeacherViewModel

    /**
     * Handles category lists and image uploads; viewModel handles only the profile update.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    private fun initViewModel() {
        // Builds TeacherViewModel through TeacherViewModelFactory so it receives a
        // TeacherApiHelper over the Retrofit ApiService at ApiService.BASE_URL.
        viewModel = ViewModelProviders.of(
            this,
            TeacherViewModelFactory(TeacherApiHelper(RetrofitBuilder.getService(
                ApiService::class.java,
                ApiService.BASE_URL)))
        ).get(TeacherViewModel::class.java)
    }

    private fun getCategories() {
        mViewModel.getProductCategoryList()
    }

    /**
     * Set from the teacher_info extra in init; when the extra is missing it stays null and
     * initData leaves the form untouched.
     */
    private var teacherInfo: TeacherInfo? = null

    private fun initData() {
        // Each field is written only when non-empty, so empty values leave the row at its layout
        // default. The category row gets both the shown name and, in its tag, the id used on
        // submit.
        val info = teacherInfo ?: return
        val userRealName = info.user_real_name
        val userSex = info.user_sex
        val userImage = info.img_url
        val teachYears = info.teach_years
        val userPhone = info.user_phone
        val categoryId = info.category_id
        val categoryName = info.category_name
        val userSchool = info.user_school
        val userInfo = info.user_info
        val bankName = info.user_bank
        val bankNumber = info.user_bank_number
        val teacherImages = info.teacher_imgs
        if (categoryId.isNotEmpty()) {
            findViewById<TableIItemView>(R.id.tivCourseType).setRightLabel(categoryName)
            findViewById<TableIItemView>(R.id.tivCourseType).tag = categoryId
        }
        if (userRealName.isNotEmpty()) {
            findViewById<TableIItemView>(R.id.tivName).setInputValue(userRealName)
        }
        if (userSex.isNotEmpty()) {
            findViewById<TableIItemView>(R.id.tivGender).setSelectRadio(userSex)
        }
        if (userImage.isNotEmpty()) {
            findViewById<TableIItemView>(R.id.tivUserImage).setRightImageUrl(userImage)
        }
        if (teachYears.isNotEmpty()) {
            findViewById<TableIItemView>(R.id.tivTeachYears).setInputValue(teachYears)
        }

        if (userSchool.isNotEmpty()) {
            findViewById<TableIItemView>(R.id.tivSchool).setInputValue(userSchool)
        }
        if (userInfo.isNotEmpty()) {
            findViewById<EditText>(R.id.etUserInfo).setText(userInfo)
        }
        if (bankName.isNotEmpty()) {
            findViewById<TableIItemView>(R.id.tivBankName).setInputValue(bankName)
        }
        if (bankNumber.isNotEmpty()) {
            findViewById<TableIItemView>(R.id.tivBankCard).setInputValue(bankNumber)
        }

        // Gallery entries with an empty img_url are dropped; the rest become the picker's starting
        // list.
        if (teacherImages.isNotEmpty()) {
            val images = mutableListOf<String>()
            teacherImages.forEach {
                if (it.img_url.isNotEmpty()) {
                    images.add(it.img_url)
                }
            }
            findViewById<ImagePickerView>(R.id.ipvImage).setListImages(images)
        }
    }

    private fun onCategories(bean: List<RootCateBean>) {
        // Rebuilds the popup labels from the server list, keeping id and category_name with an
        // empty third value.
        categoryLabels.clear()
        bean.forEach {
            categoryLabels.add(FilterLabel(it.id,
                it.category_name,
                ""))
        }
    }

    /**
     * Set by the most recent upload start: false for the avatar, true for gallery images; read by
     * the emptyResponseData observer.
     */
    private var isList: Boolean = false
    // True while the avatar row still shows a local path waiting for its uploaded URL.
    private var avatarPending: Boolean = false
    // Gallery uploads that have not answered yet.
    private var pendingListUploads: Int = 0

    private fun pick() {
        // Refused while gallery uploads are out, since an avatar upload would set isList to false
        // and misroute their answers.
        if (pendingListUploads > 0) {
            Utils.showToast(this, "图片上传中")
            return
        }
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .cutOutQuality(20)
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    if (result.isNotEmpty()) {
                        // The compressed file is shown at once and sent as Base64; avatarPending
                        // holds back submission until a successful answer replaces the path with a
                        // URL.
                        val path = result[0].compressPath
                        findViewById<TableIItemView>(R.id.tivUserImage).setRightImageUrl(path)
                        isList = false
                        avatarPending = true
                        mViewModel.addImage(ImageBase64Util.imageToBase64(path))
                    }
                }

                override fun onCancel() {

                }

            })
    }

    /**
     * Checks fields in a fixed order and toasts only the first problem: category, gender, avatar,
     * pending avatar upload, teaching years, school, introduction, then at least one gallery
     * image.
     */
    private fun tryUpdateTeacherInfo() {
        val userGender = findViewById<TableIItemView>(R.id.tivGender).selectRadio
        val userImage = findViewById<TableIItemView>(R.id.tivUserImage).rightImageUrl
        val teacherYears = findViewById<TableIItemView>(R.id.tivTeachYears).inputValue
        val categoryId = findViewById<TableIItemView>(R.id.tivCourseType).tag?.toString() ?: ""
        val school = findViewById<TableIItemView>(R.id.tivSchool).inputValue
        val userInfo = findViewById<EditText>(R.id.etUserInfo).text.toString()
        if (TextUtils.isEmpty(categoryId)) {
            Utils.showToast(this, "请选择类别")
            return
        }
        if (TextUtils.isEmpty(userGender)) {
            Utils.showToast(this, "请选择性别")
            return
        }
        if (TextUtils.isEmpty(userImage)) {
            Utils.showToast(this, "请上传介绍图片")
            return
        }
        if (avatarPending) {
            Utils.showToast(this, "图片上传中")
            return
        }
        if (TextUtils.isEmpty(teacherYears)) {
            Utils.showToast(this, "请输入教龄")
            return
        }
        if (TextUtils.isEmpty(school)) {
            Utils.showToast(this, "请输入毕业院校")
            return
        }
        if (TextUtils.isEmpty(userInfo)) {
            Utils.showToast(this, "请输入个人简介")
            return
        }

        val pickerImg = findViewById<ImagePickerView>(R.id.ipvImage)

        if (pickerImg.listImages.size == 0) {
            Utils.showToast(this, "请上传图片")
            return
        }

        val userId = UserCache.getUserId()
        val token = UserCache.getToken()

        val teacherImages = mutableListOf<TeacherImage>()
        // Images already held as remote URLs go into the request as TeacherImage entries.
        findViewById<ImagePickerView>(R.id.ipvImage).remoteImages.forEach {
            teacherImages.add(TeacherImage(it))
        }

        val images = findViewById<ImagePickerView>(R.id.ipvImage).localImages
        // Name, phone, bank name and bank number are sent as empty strings; the avatar goes as the
        // URL shown on its row.
        if (images.isEmpty()) {
            doUpdateTeacherInfo("",
                userGender,
                userImage,
                teacherYears,
                "",
                categoryId,
                school,
                userInfo,
                "",
                "",
                teacherImages)
        } else {
            // isList and the counter are set per image so every answer counts as a gallery upload;
            // two local images leave pendingListUploads at 2 until both answer.
            for (image in images) {
                isList = true
                pendingListUploads++
                mViewModel.addImage(ImageBase64Util.imageToBase64(image))
            }
            // The dialog stays up until upload answers hide it in the emptyResponseData observer.
            ZLLoading.showDialog(this, "", false)
        }
    }

    private fun doUpdateTeacherInfo(
        userName: String, userGender: String, userImage: String,
        teacherYears: String, phone: String,
        categoryId: String, school: String, userInfo: String,
        bank: String, bankNumber: String, teacherImages: MutableList<TeacherImage>,
    ) {
        // Token, user id and user type come from UserCache here, not from the caller.
        val token = UserCache.getToken()
        val userId = UserCache.getUserId()
        val userType = UserCache.getUserType()
        // LOADING shows the dialog; SUCCESS hides it, toasts, sets RESULT_OK for a launchForResult
        // caller and closes; ERROR hides it, toasts and leaves the form open for another try.
        viewModel.updateTeacherInfo(
            TeacherInfoUpdateRequestContent(
                token, userId, userType,
                userName, userGender, userImage, teacherYears,
                phone, categoryId, school,
                userInfo, bank, bankNumber,
                teacherImages
            )
        ).observe(this, {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        ZLLoading.hideDialog()
                        Utils.showToast(this, "提交审核成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    Status.ERROR -> {
                        ZLLoading.hideDialog()
                        Utils.showToast(this, "提交审核失败")
                    }
                    Status.LOADING -> {
                        ZLLoading.showDialog(this, "", false)
                    }
                }
            }
        })
    }


    companion object {
        /**
         * Starts the screen without expecting a result, passing TeacherInfo as Serializable under
         * teacher_info, the key init reads.
         */
        fun launch(from: Context, teacherInfo: TeacherInfo) {
            val intent = Intent(from, TeacherUpdateInfoActivity::class.java)
            intent.putExtra("teacher_info", teacherInfo as Serializable)
            intent.putExtra("teacher_info", teacherInfo as Serializable)
            from.startActivity(intent)
        }

        /**
         * Uses request code 8900, so the caller's onActivityResult receives RESULT_OK after a
         * successful submission.
         */
        fun launchForResult(from: Activity, teacherInfo: TeacherInfo) {
            val intent = Intent(from, TeacherUpdateInfoActivity::class.java)
            intent.putExtra("teacher_info", teacherInfo as Serializable)
            from.startActivityForResult(
                intent, 8900
            )
        }
    }
}
