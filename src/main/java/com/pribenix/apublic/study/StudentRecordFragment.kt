/*
 * Lists a student's lessons and lets the user copy a lesson's evaluation text to the system
 * clipboard. newInstance stores the student id in arguments. init reads it, binds an adapter to
 * the fragment-owned mData list and observes the view model's user detail data. After that it
 * requests the detail. Each result replaces the list with its lesson_list.
 */
package com.pribenix.apublic.study

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.StudentInfoAdapter
import com.pribenix.base.BViewModel
import com.pribenix.base.bean.Lesson
import com.pribenix.base.fragment.BaseFragment
import android.view.View
import kotlinx.android.synthetic.main.fragment_base_list.*

class StudentRecordFragment : BaseFragment(R.layout.fragment_base_list) {
    // The adapter shares this list instance, so updates mutate it in place and then notify the
    // adapter.
    private var mData = ArrayList<Lesson>()
    private lateinit var studentInfoAdapter: StudentInfoAdapter
    private var studentId = ""
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    override fun init() {
        studentId = arguments?.getString(EXTRA_ID, "") ?: ""
        val layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setBackgroundColor(Color.parseColor("#F7F7F7"))
        recyclerView.layoutManager = layoutManager
        // The adapter reads mData directly, so clearing or adding here changes what it shows.
        studentInfoAdapter = StudentInfoAdapter(R.layout.item_student_info, mData)
        recyclerView.adapter = studentInfoAdapter
        studentInfoAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*,
                                    *>,
                    view: View,
                    position: Int
            ) {
                //获取剪贴板管理器
                val cm: ClipboardManager =
                        requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the lesson_evaluate of the tapped row, indexed by the adapter position
                // into mData.
                val mClipData =
                        ClipData.newPlainText("simple text", mData[position].lesson_evaluate)
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)
                // Confirms the copy with a short toast.
                ToastUtils.s(requireContext(), "复制备注成功")
            }
        })
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed. The
        // list is cleared first, so each new detail replaces the old rows instead of adding to
        // them.
        mViewModel.userDetailData.observe(viewLifecycleOwner, Observer { userDetailBean ->
            mData.clear()
            mData.addAll(userDetailBean.lesson_list)
            studentInfoAdapter.notifyDataSetChanged()
        })
        // Runs after the observer is registered, so the reply to this request is delivered to it.
        fetchData()
    }

    private fun fetchData() {
        // Only the fourth argument carries a value, the student id taken from arguments.
        mViewModel.getUserDetail("", "", "", studentId, "")
    }

    companion object {
        private const val EXTRA_ID = "EXTRA_ID"
        fun newInstance(studentId: String): StudentRecordFragment = StudentRecordFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_ID, studentId)
            }
        }
    }
}
