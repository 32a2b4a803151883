/*
 * Screen that collects an avatar, a user name and an office, then continues to the activity class
 * passed in the "next" extra. Picking a gallery image uploads it as Base64 through
 * BViewModel.addImage, and emptyResponseData then puts the returned URL into avatarUrl. Tapping
 * the office row opens the scanner once camera permission is granted, and the scanned text goes to
 * getOfficeInfo, which fills officeInfoBean. The title-bar right button checks the fields and
 * calls updateUserInfo. When handleDataLiveData emits "6", the cache is updated and the next
 * activity starts.
 */
package com.pribenix.apublic

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.category.UserViewModelFactory
import com.pribenix.apublic.api.user.UserApiHelper
import com.pribenix.apublic.api.user.UserViewModel
import com.pribenix.apublic.user.UpdateUserNameActivity
import com.pribenix.apublic.zxing.ScanActivity
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.OfficeInfoBean
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.component.ZLLoading
import com.pribenix.component.imagepicker.ImageBase64Util
import com.pribenix.component.pictureselecter.GlideEngine

import kotlinx.android.synthetic.main.activity_binding_info.*

import java.io.Serializable

class BindingInfoActivity : BaseActivity(R.layout.activity_binding_info) {

    /**
     * Activity opened after a successful save, taken from the "next" extra in init.
     */
    private var loginedActivityClazz: Class<*>? = null
    /**
     * Office found from the last scanned code. It stays null until a lookup returns data, and
     * until then the cached office id is used.
     */
    private var officeInfoBean: OfficeInfoBean? = null
    lateinit var viewModel: UserViewModel
    /**
     * Starts as the cached avatar and is replaced by the URL that a successful upload returns. An
     * empty value blocks saving in updateInfo.
     */
    private var avatarUrl: String = ""
    /**
     * Request code for the camera permission, matched again in onRequestPermissionsResult.
     */
    private val CODE_FOR_CAMERA: Int = 0b100111100
    /**
     * Created lazily on first use. The observers set up in init and the calls made from callbacks
     * all share this one instance.
     */
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(
                BViewModel::class.java
        )
    }

    override fun init() {
        if (intent.hasExtra("next")) {
            loginedActivityClazz = intent.getSerializableExtra("next") as Class<*>?
        }
        // The back arrow is hidden, so the title bar offers only the finish button.
        bar.findViewById<ImageView>(R.id.imgBack).visibility = View.GONE
        bar.findViewById<TextView>(R.id.tvTitle).text = "完善个人信息"
        bar.findViewById<TextView>(R.id.tvRight).text = "完成"
        bar.findViewById<TextView>(R.id.tvRight).setOnClickListener { updateInfo() }

        initViewModels()

        tivAvatar.setOnClickListener {
            cameraOrTaskPhoto()
        }
        tivUserName.setOnClickListener {
            // The result code is not checked in onActivityResult. The new name is read back from
            // UserCache in onResume instead.
            UpdateUserNameActivity.launchForResult(this, 1)
        }

        tivOfficeCode.setOnClickListener {
            // The scanner opens at once only if the permission is already granted. Otherwise the
            // request's answer is handled in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(application, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                ScanActivity.launchForResult(this, 1009)
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        arrayOf<String>(Manifest.permission.CAMERA),
                        CODE_FOR_CAMERA
                )
            }
        }
        // Rows are filled from the cache so that a returning user can save without changing
        // anything.
        avatarUrl = UserCache.getUserAvatar(this)
        tivAvatar.setRightImageUrl(avatarUrl)
        tivUserName.setRightLabel(UserCache.getUserName(this))
        tivOfficeCode.setRightLabel(UserCache.getOfficeName())

        mViewModel.officeInfoLiveData.observe(this, Observer {
            // A null lookup result is ignored, and the previously chosen office is kept.
            if (it != null) {
                officeInfoBean = it
                tivOfficeCode.setRightLabel(it.office_name)
            }
        })

        mViewModel.handleDataLiveData.observe(this, Observer {
            // Only the value "6" is acted on. Every other value is ignored.
            when (it) {
                "6" -> {
                    UserCache.setUseAvatar(this, avatarUrl)
                    // Without a newly scanned office the cached office stays in use
                    officeInfoBean?.let { bean ->
                        UserCache.setOfficeId(bean.office_id)
                        UserCache.setOfficeName(bean.office_name)
                    }
                    // The next activity is started and this screen is finished, so it leaves the
                    // back stack.
                    startActivity(Intent(this, loginedActivityClazz!!))
                    finish()
                    Utils.showToast(this, "修改成功")
                }
            }
        })
        mViewModel.emptyResponseData.observe(this, Observer {
            // The loading dialog is hidden whatever the code is. The avatar URL changes only when
            // the code is "0", so after a failed upload the earlier URL stays.
            ZLLoading.hideDialog()
            if (it.code == "0") {
                avatarUrl = it.data
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the name after returning from UpdateUserNameActivity, which writes it into
        // UserCache.
        tivUserName.setRightLabel(UserCache.getUserName(this))
    }

    private fun cameraOrTaskPhoto() {
        // 进入相册 以下是例子：不需要的api可以不写
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量 int
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .isCompress(true)// 是否压缩 true or false
                .isEnableCrop(true)// 是否裁剪 true or false
                .withAspectRatio(16, 16)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .cutOutQuality(20)// 裁剪输出质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>) {
                        if (!result.isNullOrEmpty()) {
                            // The preview shows the original image path, while the compressed file
                            // is the one uploaded. avatarUrl changes only after the upload
                            // response arrives.
                            val result1 = result[0].compressPath
                            tivAvatar.setRightImageUrl(result[0].path)
                            mViewModel.addImage(ImageBase64Util.imageToBase64(result1))
                        }
                    }

                    override fun onCancel() {
                    }
                })
    }

    private fun initViewModels() {
        try {
            // Builds UserViewModel through a factory that wraps the Retrofit ApiService.
            // Exceptions are caught and printed.
            viewModel = ViewModelProviders.of(
                    this, UserViewModelFactory(
                    UserApiHelper(
                            RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
            ).get(UserViewModel::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateInfo() {
        // The checks run in this order: avatar, then name, then office. The first one that fails
        // shows a toast and stops the save.
        if (avatarUrl.isEmpty()) {
            ToastUtils.s(this, "请上传头像")
            return
        }
        val userName = UserCache.getUserName(this)
        if (userName.isEmpty()) {
            ToastUtils.s(this, "请输入姓名")
            return
        }
        // The office check passes if either a scanned office exists or the cached office id is
        // non-empty.
        if (officeInfoBean == null) {
            val officeId = UserCache.getOfficeId()
            if (officeId.isEmpty()) {
                ToastUtils.s(this, "请绑定机构")
                return
            }
        }
        // A scanned office takes precedence over the cached id.
        var officeId: String = if (officeInfoBean != null) {
            officeInfoBean!!.office_id
        } else {
            UserCache.getOfficeId()
        }
        // The phone number is sent from the cache and cannot be edited on this screen.
        mViewModel.updateUserInfo(userName, avatarUrl, UserCache.getUserPhone(this), officeId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1009 is the scanner request. Its "data" extra holds the code that is used to look up the
        // office.
        if (requestCode == 1009 && resultCode == RESULT_OK) {
            mViewModel.getOfficeInfo(data!!.getStringExtra("data")!!)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CODE_FOR_CAMERA) {
            // An empty grantResults is treated as a denial, as Android returns it when the request
            // is interrupted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ScanActivity.launchForResult(this, 1009)
            } else {
                // The explanation dialog appears only when the system says a rationale should be
                // shown. Otherwise a denial does nothing further.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.CAMERA
                        )
                ) {
                    AlertDialog.Builder(this)
                            .setMessage("申请摄像头权限")
                            .setPositiveButton(
                                    "确定",
                                    object : DialogInterface.OnClickListener {
                                        override fun onClick(di: DialogInterface, i: Int) {
                                            // Asks again, and the answer comes back through this
                                            // same method.
                                            ActivityCompat.requestPermissions(
                                                    this@BindingInfoActivity,
                                                    arrayOf<String>(Manifest.permission.CAMERA),
                                                    CODE_FOR_CAMERA
                                            )
                                        }
                                    })
                            .setNegativeButton(
                                    "取消",
                                    null
                            )
                            .create()
                            .show()

                }
            }
        }
    }

    companion object {
        fun launch(context: Context, nextActivity: Class<*>) {
            val intent = Intent(context, BindingInfoActivity::class.java)
            // The class is passed as Serializable, and init reads it back under the same "next"
            // key.
            intent.putExtra("next", nextActivity as Serializable)
            context.startActivity(intent)
        }
    }

}
