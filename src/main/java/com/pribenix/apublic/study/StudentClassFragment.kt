/*
 * Shows a student's class entries in a vertical list inside a fragment built by newInstance, which
 * stores the student id in the arguments bundle. init reads that id and binds an adapter to the
 * fragment-owned mData list. It then asks the shared view model for the list and appends each
 * emitted batch before refreshing the adapter. Tapping a child view of a row opens MakeupActivity
 * for that row's lesson.
 */
package com.pribenix.apublic.study

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.StudentClassAdapter
import com.pribenix.base.BViewModel
import com.pribenix.base.bean.StudentClassBean
import com.pribenix.base.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_base_list.*

class StudentClassFragment : BaseFragment(R.layout.fragment_base_list) {
    private var studentId = ""
    // The adapter holds this same list instance, so rows change only by mutating it and then
    // calling notifyDataSetChanged.
    private var mData = ArrayList<StudentClassBean>()
    private lateinit var studentClassAdapter: StudentClassAdapter
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    override fun init() {
        // Falls back to an empty id when the fragment was created without arguments.
        studentId = arguments?.getString(EXTRA_ID, "") ?: ""
        val layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setBackgroundColor(Color.parseColor("#F7F7F7"))
        recyclerView.layoutManager = layoutManager
        studentClassAdapter = StudentClassAdapter(R.layout.item_student_class, mData)
        recyclerView.adapter = studentClassAdapter
        studentClassAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*,
                        *>,
                view: View,
                position: Int
            ) {
                // The position indexes mData directly, which works because the adapter shows mData
                // in order.
                MakeupActivity.launch(requireContext(), mData[position].lesson_id, mData[position].lesson_type)
            }
        })
        recyclerView.setBackgroundColor(Color.parseColor("#F7F7F7"))
        // Each emission is appended without clearing mData, so every delivered list adds to the
        // rows already shown.
        mViewModel.getStudentClassList(studentId, 1)
        mViewModel.studentClassData.observe(this, Observer {
            mData.addAll(it)
            studentClassAdapter.notifyDataSetChanged()
        })
    }

    companion object {
        private const val EXTRA_ID = "EXTRA_ID"
        /**
         * The id travels in arguments, so it is still present when the fragment is re-created from
         * saved state.
         */
        fun newInstance(studentId: String): StudentClassFragment = StudentClassFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_ID, studentId)
            }
        }
    }
}
