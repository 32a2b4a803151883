/*
 * Loads the teacher timetable for one lesson type and shows it as a seven-column grid whose cells
 * can be toggled. The timetable observer flattens teacher_week and teacher_time into list, tagging
 * each entry with an item type. A tap or the adapter callback sends a status update, and
 * handleDataLiveData then either flips the cached entry in place or reloads everything. list,
 * adapter and preIndex are shared by these callbacks.
 */
package com.pribenix.apublic.classhour

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pribenix.apublic.R
import com.pribenix.apublic.classhour.adapter.ClassHourAdapter
import com.pribenix.base.BViewModel
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.component.ZLLoading

class ClassHourFragment() : BaseFragment(R.layout.fragment_class_hour) {
    // The type is kept in the arguments, so a fragment that the system recreates shows the same
    // timetable.
    constructor(lessonType: String) : this() {
        arguments = Bundle().apply { putString("lessonType", lessonType) }
    }

    /**
     * A missing key gives an empty string, but a fragment created without any arguments makes
     * requireArguments throw.
     */
    val lessonType: String get() = requireArguments().getString("lessonType") ?: ""

    /**
     * Scoped to this fragment, so each tab gets its own ViewModel.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }
    // 数据解析
    val list = ArrayList<TimeHourTableBean>()
    var adapter: ClassHourAdapter? = null

    override fun init() {
        ZLLoading.showDialog(requireContext(), "", false)
        mViewModel.getTeacherTimeList(lessonType)
        // 数据监听
        mViewModel.teacherTimeData.observe(this, { it ->
            ZLLoading.hideDialog()
            if (it != null) {
                list.clear()
                // Type 1 entries from teacher_week come first in the grid.
                for (bean in it.teacher_week) {
                    list.add(TimeHourTableBean(1).apply {
                        week = bean.week
                        txt = bean.txt
                        status = bean.status
                    })
                }
                val size = it.teacher_time.size
                it.teacher_time.forEachIndexed { index, item ->
                    if (item.time == "18:00") {
                        for (obj in item.value) {
                            list.add(TimeHourTableBean(4))
                        }
                        for (obj in item.value) {
                            list.add(
                                TimeHourTableBean(2).apply {
                                    txt = "-晚上-"
                                }
                            )
                        }
                    }
                    // Type 3 entries are the tappable cells, and each keeps its week, txt and
                    // status.
                    item.value.forEach { obj ->
                        list.add(
                            TimeHourTableBean(3).apply {
                                txt = obj.txt
                                week = obj.week
                                status = obj.status
                            }
                        )
                    }
                    // The 11:00 slot gets the same blank-and-label block, but after its cells.
                    if (item.time == "11:00") {
                        for (obj in item.value) {
                            list.add(TimeHourTableBean(4))
                        }
                        for (obj in item.value) {
                            list.add(
                                TimeHourTableBean(2).apply {
                                    txt = "-下午-"
                                }
                            )
                        }
                    }
                    // 最后一行后补一行空白
                    if (index == size - 1) {
                        for (obj in item.value) {
                            list.add(TimeHourTableBean(4))
                        }
                    }
                }
                // A new adapter is built on each emission and replaces the previous one on the
                // RecyclerView.
                adapter = ClassHourAdapter(list, object : ClassHourAdapter.Back {
                    override fun dataBack(position: Int, curPosition: Int) {
                        // Status "1" becomes "2", and any other value becomes "1". This path sends
                        // a "week" update keyed by txt and leaves preIndex unchanged.
                        val state = if (list[curPosition].status == "1") "2" else "1"
                        ZLLoading.showDialog(requireContext(), "", false)
                        mViewModel.setTeacherUpdate(lessonType, "week", list[curPosition].txt, "", state)
                    }
                })
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                // With seven columns, each run of seven list entries forms one row.
                requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(requireContext(), 7)
                adapter?.setOnItemClickListener { _: BaseQuickAdapter<*, *>, view1: View, position: Int ->
                    if (list[position].itemType == 3) {
                        // Recorded so the reply observer knows which cached entry to flip.
                        preIndex = position
                        val state = if (list[position].status == "1") "2" else "1"
                        ZLLoading.showDialog(requireContext(), "", false)
                        mViewModel.setTeacherUpdate(lessonType, "time", list[position].week, list[position].txt, state)
                    }
                }
            }
        })
        mViewModel.handleDataLiveData.observe(this, { it ->
            ZLLoading.hideDialog()
            if (it != null) {
                when (it) {
                    "1" -> {
                        // Flips the cached status the same way the request did and redraws only
                        // that cell.
                        list[preIndex].status = if (list[preIndex].status == "1") "2" else "1"
                        adapter?.notifyItemChanged(preIndex)
                    }
                    "2" -> {
                        // Refetches the timetable, which rebuilds list and the adapter through the
                        // first observer.
                        ZLLoading.showDialog(requireContext(), "", false)
                        mViewModel.getTeacherTimeList(lessonType)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()

    }
    /**
     * Stays -1 until a type-3 cell is tapped.
     */
    var preIndex = -1
    companion object {
        fun newInstance(lessonType: String): BaseFragment {
            return ClassHourFragment(lessonType)
        }
    }
}
