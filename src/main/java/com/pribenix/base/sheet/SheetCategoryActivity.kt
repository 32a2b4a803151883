/*
 * Shows a list of sheet-music tags and lets the user add, rename, delete or pick one. Tags load
 * through BViewModel.tags into datas, which the observer refills before refreshing the adapter.
 * Edit and delete start from a swipe menu that records the row in curIndex. The result codes from
 * handleDataLiveData then update that same row. Picking a row posts it on EventBus, with a message
 * code chosen by the launch extra "type", and closes the screen.
 */
package com.pribenix.base.sheet

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.pribenix.base.BViewModel
import com.pribenix.base.EventBusMessage
import com.pribenix.base.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.TagBean
import com.pribenix.base.utils.DensityUtils
import com.pribenix.base.widge.InputTagPopWindow

import kotlinx.android.synthetic.main.activity_sheet_category.*

import org.greenrobot.eventbus.EventBus

class SheetCategoryActivity : BaseActivity(R.layout.activity_sheet_category) {
    var datas = arrayListOf<TagBean>()
    private lateinit var mAdapter: SheetCategoryAdapter
    /**
     * Row last acted on from the swipe menu; stays -1 until a menu item is clicked, and the
     * "2"/"3" results and the edit callback index datas with it.
     */
    var curIndex = -1
    private var inputLessonWindow: InputTagPopWindow? = null
    /**
     * Text last submitted in the input window, applied to the row when the "2" result arrives.
     */
    private var curText = ""
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(
            BViewModel::class.java
        )
    }
    private var type = ""

    companion object {
        fun launch(context: Context, type: String) {
            context.startActivity(Intent(context, SheetCategoryActivity::class.java).apply {
                putExtra("type", type)
            })
        }
    }

    override fun init() {
        bar.findViewById<TextView>(R.id.tvTitle).text = "乐谱分类"
        bar.findViewById<TextView>(R.id.tvRight).text = "添加"
        // A missing extra makes the !! throw, which is caught so type becomes "".
        type = try {
            intent.getStringExtra("type")!!
        } catch (e: Exception) {
            ""
        }
        mAdapter = SheetCategoryAdapter(R.layout.item_tag, datas)
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        bar.findViewById<TextView>(R.id.tvRight).setOnClickListener {
            popInput("", true)
        }
        // Both items go only into the right-hand menu, so swiping reveals them at one width and
        // height.
        recyclerView.setSwipeMenuCreator { swipeLeftMenu, swipeRightMenu, viewType ->
            val width = DensityUtils.dp2px(this, 50f)
            val height = DensityUtils.dp2px(this, 60f)
            val editItem = SwipeMenuItem(this)
                .setBackgroundColor(Color.parseColor("#00B095"))
                .setText("编辑")
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(height)
            val deleteItem = SwipeMenuItem(this)
                .setBackgroundColor(Color.parseColor("#E74B4B"))
                .setText("删除") // 文字。
                .setTextColor(Color.WHITE).setWidth(width).setHeight(height)
            // Adding edit first and delete second gives them menu positions 0 and 1, which the
            // `when` below relies on.
            swipeRightMenu.addMenuItem(editItem)
            swipeRightMenu.addMenuItem(deleteItem)

        }
        recyclerView.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val direction: Int = menuBridge.position
            curIndex = adapterPosition
            when (direction) {
                0 -> {//编辑
                    popInput(datas[curIndex].tag_name, false)
                }
                1 -> {//删除
                    val builder = AlertDialog.Builder(this)
                    builder.setCancelable(false)
                    builder.setTitle("删除")
                    builder.setMessage("是否删除分类")
                    builder.setPositiveButton("确定",
                        DialogInterface.OnClickListener { _, _ ->

                            mViewModel.deleteTag(datas[curIndex].tag_id)

                        })
                    builder.setNegativeButton(
                        "取消",
                        DialogInterface.OnClickListener { _, which ->

                        })
                    builder.show()
                }
            }
        }
        recyclerView.adapter = mAdapter
        // Same "5" argument as addTag, so a reload after adding fetches the same list.
        mViewModel.getTagList("5")
        mViewModel.tags.observe(this, Observer {
            // datas is handed to the adapter and changed in place, so it is cleared and refilled
            // rather than replaced, then fully redrawn.
            datas.clear()
            datas.addAll(it)
            mAdapter.notifyDataSetChanged()
        })
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if ("1" == type) {
                EventBus.getDefault().post(EventBusMessage(4, datas[position]))
            } else {
                EventBus.getDefault().post(EventBusMessage(5, datas[position]))
            }

            finish()
        }
        mViewModel.handleDataLiveData.observe(this, Observer {
            it?.let {
                // "1" reloads the whole list, while "2" and "3" patch only the row at curIndex.
                when (it) {
                    "1" -> mViewModel.getTagList("5")
                    "2" -> {
                        datas[curIndex].tag_name = curText
                        mAdapter.notifyItemChanged(curIndex)
                    }
                    "3" -> {
                        datas.removeAt(curIndex)
                        mAdapter.notifyItemRemoved(curIndex)
                    }
                }
            }
        })
    }

    fun popInput(name: String, isAdd: Boolean) {
        // An existing window is shown again as is, so its listener keeps the name and isAdd from
        // the call that created it.
        if (inputLessonWindow == null) {
            inputLessonWindow =
                InputTagPopWindow(this, name, object : InputTagPopWindow.InputTagListener {
                    override fun onInput(lesson: String?) {
                        lesson?.let {
                            curText = it
                            if (isAdd) {
                                mViewModel.addTag(it, "5")
                            } else {
                                mViewModel.updateTag(datas[curIndex].tag_id, it)
                            }

                        }
                        // Clearing the reference after submit or cancel makes the next popInput
                        // build a fresh window with the new arguments.
                        inputLessonWindow?.dismiss()
                        inputLessonWindow = null
                    }

                    override fun onCancel() {
                        inputLessonWindow = null
                    }
                })
        }
        inputLessonWindow!!.showDialog(lyRoot)
    }

}
