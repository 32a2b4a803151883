/*
 * Profile screen that shows avatar, user name and office from UserCache and lets the user change
 * each one. Every onResume reloads the labels from the cache. The name is edited in
 * UpdateUserNameActivity. The office is chosen by scanning a code after the camera permission is
 * granted; the scan result is looked up through getOfficeInfo, and officeInfoLiveData then sends
 * updateUserInfo with the new office id. The avatar is picked from the gallery, uploaded as Base64
 * through addImage, and the returned URL is saved with updateUserInfo. Both updates end in
 * handleDataLiveData "6", and officeInfoBean tells them apart.
 */
package com.pribenix.apublic.user

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.R
import com.pribenix.apublic.zxing.ScanActivity
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.base.bean.OfficeInfoBean
import com.pribenix.base.utils.UserCache
import com.pribenix.component.TableIItemView
import com.pribenix.component.ZLLoading
import com.pribenix.component.imagepicker.ImageBase64Util
import com.pribenix.component.pictureselecter.GlideEngine

class UserInfoActivity : BaseActivity(R.layout.activity_user_info) {

    companion object {
        /**
         * Callers that omit canBack get false, so the back arrow stays hidden.
         */
        const val EXTRA_CAN_BACK = "CAN_BACK"
        fun launch(from: Context, canBack: Boolean = false) {
            Intent(from, UserInfoActivity::class.java).apply {
                putExtra(EXTRA_CAN_BACK, canBack)
            }.also {
                from.startActivity(it)
            }
        }

    }

/** 申请摄像头权限用到的requestCode */
    private val CODE_FOR_CAMERA = 316
    /**
     * The delegate is lazy so the intent is read only after the activity exists, not when the
     * property is created.
     */
    private val canBack: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_CAN_BACK, false)
    }
    /**
     * Holds the scanned office from lookup until the update succeeds; being non-null is what marks
     * a "6" result as an office change.
     */
    private var officeInfoBean: OfficeInfoBean? = null
    /**
     * Taken from the cache on each resume and replaced by the upload response, so the success
     * branch saves whichever URL was last set.
     */
    private var avatarUrl = ""
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    override fun initTitleBar() {
        supportActionBar?.hide()
        window.decorView.apply {
            // Assigning this replaces any other system UI flags with just the light status bar
            // flag, which makes the status bar icons dark.
            systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun init() {
        initViews()
        // The loading dialog is hidden for every upload response, but only code "0" goes on to
        // save its data as the new avatar URL.
        mViewModel.emptyResponseData.observe(this, Observer<EmptyResponse> { response ->
            ZLLoading.hideDialog()
            when (response.code) {
                "0" -> {
                    avatarUrl = response.data
                    updateHead(avatarUrl)
                }
            }
        })
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.ivBack).setVisibility(if (canBack) View.VISIBLE else View.GONE)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TableIItemView>(R.id.tivUserName).setOnClickListener {
            // Request code 1 is never checked in onActivityResult; any RESULT_OK refreshes the
            // name label.
            UpdateUserNameActivity.launchForResult(this, 1)
        }
        findViewById<TableIItemView>(R.id.tivOfficeCode).setOnClickListener {
            if (ContextCompat.checkSelfPermission(application,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            ) {
                // Request code 1009 is the one onActivityResult matches to read the scanned text.
                ScanActivity.launchForResult(this, 1009)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CODE_FOR_CAMERA)
            }
        }
        findViewById<TableIItemView>(R.id.tivAvatar).setOnClickListener {
            cameraOrTaskPhoto()
        }
        mViewModel.officeInfoLiveData.observe(this, Observer {
            // Null values are ignored; a bean is kept and its office id is sent right away, with
            // the other fields taken from the cache.
            it?.let { bean: OfficeInfoBean ->
                officeInfoBean = bean
                findViewById<TableIItemView>(R.id.tivOfficeCode).setRightLabel(bean.office_name)
                updateOfficeId(bean.office_id)
            }
        })

        mViewModel.handleDataLiveData.observe(this, Observer {
            when (it) {
                "6" -> {
                    // With a pending office the cache gets its name and id and the marker is
                    // cleared, so a later avatar success is not mistaken for an office change.
                    if (officeInfoBean != null) {
                        UserCache.setOfficeName(officeInfoBean!!.office_name)
                        UserCache.setOfficeId(officeInfoBean!!.office_id)
                        officeInfoBean = null
                    } else {
                        UserCache.setUseAvatar(this,avatarUrl)
                        findViewById<TableIItemView>(R.id.tivAvatar).setRightImageUrl(avatarUrl)
                    }
                    ToastUtils.s(this, "成功")
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloading here overwrites avatarUrl and all labels each time the screen returns from the
        // picker, scanner or name editor.
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) {
            findViewById<TableIItemView>(R.id.tivUserName).setRightLabel(UserCache.getUserName(this))
        }
        if (requestCode == 1009 && resultCode == RESULT_OK) {
            // The "data" extra is force-unwrapped, so a scan result without it throws.
            mViewModel.getOfficeInfo(data?.getStringExtra("data")!!)
        }
    }

    /**
     * Opens the gallery for one image, crops it to a 16:16 (square) ratio and compresses it before
     * returning.
     */
    private fun cameraOrTaskPhoto() {
        //相册选择框
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .imageEngine(GlideEngine.createGlideEngine())
                .isCompress(true)
                .isEnableCrop(true)
                .withAspectRatio(16, 16)
                .cutOutQuality(20)
                .minimumCompressSize(100)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>) {
                        if (!result.isEmpty()) {
                            val compressPath = result[0].compressPath
                            // The preview uses the local original path at once, while the
                            // compressed file is what gets encoded and uploaded.
                            findViewById<TableIItemView>(R.id.tivAvatar).setRightImageUrl(result[0].path)
                            mViewModel.addImage(ImageBase64Util.imageToBase64(compressPath))
                        }
                    }

                    override fun onCancel() {

                    }

                })


    }

    private fun initData() {
        avatarUrl = UserCache.getUserAvatar(this)
        findViewById<TableIItemView>(R.id.tivAvatar).setRightImageUrl(avatarUrl)
        findViewById<TableIItemView>(R.id.tivUserName).setRightLabel(UserCache.getUserName(this))
        findViewById<TableIItemView>(R.id.tivOfficeCode).setRightLabel(UserCache.getOfficeName())
    }

    /**
     * Name, avatar and phone are re-sent from the cache unchanged, so only the office id differs
     * from the stored profile.
     */
    private fun updateOfficeId(officeId: String) {
        mViewModel.updateUserInfo(
                nickname = UserCache.getUserName(this),
                head = UserCache.getUserAvatar(this),
                phoneNumber = UserCache.getUserPhone(this),
                officeId = officeId
        )
    }

    /**
     * Same request as updateOfficeId, but the new URL replaces the cached avatar and the office id
     * comes from the cache.
     */
    private fun updateHead(url: String) {
        mViewModel.updateUserInfo(
                nickname = UserCache.getUserName(this),
                head = url,
                phoneNumber = UserCache.getUserPhone(this),
                officeId = UserCache.getOfficeId()
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            CODE_FOR_CAMERA -> {
                // The scanner opens only when the single requested permission is granted; on
                // denial the rationale dialog appears only if the system says it should, otherwise
                // nothing happens.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ScanActivity.launchForResult(this, 1009)
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        AlertDialog.Builder(this)
                                .setMessage("申请摄像头权限")
                                .setPositiveButton("确定", DialogInterface.OnClickListener { _, _ ->
                                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CODE_FOR_CAMERA)
                                })
                                .setNegativeButton("取消", null)
                                .create()
                                .show()
                    }
                }
            }
        }
    }
}
