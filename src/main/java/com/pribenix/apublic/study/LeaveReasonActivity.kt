/*
 * Collects a leave reason for one class entry and submits it. launch passes the entry id as an
 * intent extra. The confirm button checks the trimmed text, then sends the id, the toggle state
 * and the reason through the view model. A success event from the view model shows a toast and
 * closes the screen.
 */
package com.pribenix.apublic.study

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.R
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_leave_reason.*

/**
 * 请假
 * */
class LeaveReasonActivity : BaseActivity(R.layout.activity_leave_reason) {
    // Toggle state behind llRadio. It starts true, and each tap flips it and swaps the icon.
    private var isSelect = true
    private val mViewModel: BViewModel by lazy { ViewModelProvider(this).get(BViewModel::class.java) }

    override fun init() {
        bar.findViewById<TextView>(R.id.tvTitle).text = "请假"
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        llRadio.setOnClickListener {
            isSelect = !isSelect
            img.setImageResource(if (isSelect) R.mipmap.discount_selected else R.mipmap.discount_normal)
        }
        btnEnsure.setOnClickListener {
            val value = etText.text.toString().trim()
            if (value.isEmpty()) {
                ToastUtils.s(this,"请输入请假事由")
                return@setOnClickListener
            }
            // The id comes from the extra set in launch, and the toggle is sent as "1" when on and
            // "0" when off.
            mViewModel.leaveClass(intent.getStringExtra("id") ?: "",if (isSelect) "1" else "0",value)
        }
        mViewModel.handleSuccessLiveData.observe(this) {
            //操作成功
            ToastUtils.s(this, "操作成功")
            finish()
        }
    }

    companion object {
        fun launch(context: Context, id: String) {
            val intent = Intent(context, LeaveReasonActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
