/*
 * Shows one student's file and can rewrite its plan. init reads the ids, builds a header that is
 * added to the list, registers two observers on BViewModel and then requests the file. Each file
 * answer refills the header and replaces mData in place. studentPlan keeps the latest plan for the
 * "more" page and for the edit dialog. A saved update fires handleSuccessLiveData, which requests
 * the file again with the same five ids.
 */
package com.pribenix.apublic.study

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.StudentInfoAdapter
import com.pribenix.apublic.databinding.HeadviewStudentInfoBinding
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.Lesson

import kotlinx.android.synthetic.main.activity_student_info.*

/**
 * 学员档案: the student's course, study plan and the evaluated lessons (UserDetails). When opened
 * with canUpdate the plan can be rewritten (UserPlanUpdate).
 */
class StudentInfoActivity : BaseActivity(R.layout.activity_student_info) {

    companion object {
        /**
         * canUpdate defaults to false, which hides the update link.
         */
        fun launch(
            context: Context, lessonId: String, studentId: String, orderId: String,
            productId: String, teacherId: String, studentName: String, canUpdate: Boolean = false
        ) {
            val intent = Intent(context, StudentInfoActivity::class.java)
            intent.putExtra("lessonId", lessonId)
            intent.putExtra("studentId", studentId)
            intent.putExtra("orderId", orderId)
            intent.putExtra("productId", productId)
            intent.putExtra("teacherId", teacherId)
            intent.putExtra("studentName", studentName)
            intent.putExtra("canUpdate", canUpdate)
            // Callers pass the application context too.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var lessonId = ""
    private var studentId = ""
    private var orderId = ""
    private var productId = ""
    private var teacherId = ""
    // Stays "" until the first file answer, so the "more" page and the dialog start empty.
    private var studentPlan = ""
    // The adapter is built over this list. It is only cleared and refilled, then redrawn with
    // notifyDataSetChanged.
    private var mData = ArrayList<Lesson>()
    private lateinit var studentInfoAdapter: StudentInfoAdapter
    private lateinit var headBinding: HeadviewStudentInfoBinding
    // Created lazily on first use in init, with the default provider.
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    override fun init() {
        lessonId = intent.getStringExtra("lessonId") ?: ""
        studentId = intent.getStringExtra("studentId") ?: ""
        orderId = intent.getStringExtra("orderId") ?: ""
        productId = intent.getStringExtra("productId") ?: ""
        teacherId = intent.getStringExtra("teacherId") ?: ""

        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        bar.findViewById<TextView>(R.id.tvTitle).text = "学员档案"

        headBinding = HeadviewStudentInfoBinding.inflate(layoutInflater)
        // The passed name shows until the file answer replaces it with the server's student_name.
        headBinding.tvName.text = intent.getStringExtra("studentName") ?: ""
        headBinding.tvUpdate.visibility =
            if (intent.getBooleanExtra("canUpdate", false)) View.VISIBLE else View.GONE
        headBinding.llMore.setOnClickListener {
            StudentInfoDetailActivity.launch(this, studentPlan)
        }
        headBinding.tvUpdate.setOnClickListener { updatePlan() }

        studentInfoAdapter = StudentInfoAdapter(R.layout.item_student_info, mData)
        studentInfoAdapter.addHeaderView(headBinding.root)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = studentInfoAdapter

        // Both observers are registered before the first request, so they receive its answer.
        mViewModel.userDetailData.observe(this, Observer { bean ->
            studentPlan = bean.student_plan
            headBinding.tvName.text = bean.student_name
            headBinding.tvClassName.text = bean.product_name
            headBinding.tvEvaluate.text = bean.student_plan
            // Cleared before the add, so a reload replaces the lessons instead of doubling them.
            mData.clear()
            mData.addAll(bean.lesson_list)
            studentInfoAdapter.notifyDataSetChanged()
        })
        // A saved plan is read back, so the header shows the plan the server kept.
        mViewModel.handleSuccessLiveData.observe(this, Observer {
            // The same five ids as the first request in init.
            mViewModel.getUserDetail(orderId, lessonId, productId, studentId, teacherId)
        })
        mViewModel.getUserDetail(orderId, lessonId, productId, studentId, teacherId)
    }

    /**
     * Rewrites the study plan of the file shown (UserPlanUpdate).
     */
    private fun updatePlan() {
        val input = EditText(this)
        // Prefilled with the current plan. The text is trimmed on confirm, so an input of only
        // spaces is sent as "".
        input.setText(studentPlan)
        AlertDialog.Builder(this)
            .setTitle("学习计划")
            .setView(input)
            .setPositiveButton("确定") { dialog, _ ->
                mViewModel.updateUserPlan(orderId, studentId, productId, input.text.toString().trim())
                dialog.dismiss()
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
