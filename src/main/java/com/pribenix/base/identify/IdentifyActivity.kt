/*
 * Shows whether the fetched profile has a face image and opens CameraActivity to record one.
 * onResume shows the loading dialog and calls getAppMe, so each return here, such as after
 * CameraActivity closes, fetches again; the observer set in init then updates the status text,
 * button label and image.
 */
package com.pribenix.base.identify

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pribenix.base.BViewModel
import com.pribenix.base.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.utils.ImageUtils
import com.pribenix.component.ZLLoading
import kotlinx.android.synthetic.main.activity_identify.*

class IdentifyActivity : BaseActivity(R.layout.activity_identify) {
    // Lazy, so the view model is first fetched in init and is scoped to this activity.
    private val mViewModel by lazy { ViewModelProvider(this).get(BViewModel::class.java) }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, IdentifyActivity::class.java))
        }
    }

    override fun init() {
        val view1 = bar.findViewById<TextView>(R.id.tvTitle)
        view1.text = "人脸查看"
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        tvEnter.setOnClickListener {
            CameraActivity.launch(this)
        }
        mViewModel.appMeData.observe(this, Observer { bean ->
            ZLLoading.hideDialog()
            bean?.apply {
                // An empty URL counts as no face data and shows the bundled placeholder.
                if (user_identify_img.isNotEmpty()) {
                    status.text = "已录入人脸数据"
                    tvEnter.text = "重新录入"
                    ImageUtils.getInstance()!!.displayCircleImage(img1, user_identify_img)
                } else {
                    status.text = "无人脸数据"
                    tvEnter.text = "录入"
                    ImageUtils.getInstance()!!.displayImage(img1, R.mipmap.ui_base_identify)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        ZLLoading.showDialog(this, "", false)
        mViewModel.getAppMe()
    }
}
