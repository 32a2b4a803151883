/*
 * Full-screen popup listing the users in mList; the row whose id matches UserCache.getUserId()
 * shows an arrow. Tapping a row passes its position to the optional callback and then dismisses,
 * and the close text also dismisses. Lists of six or more users get a fixed 480dp list height, and
 * a reflective flag makes the window lay out across the whole screen.
 */
package com.pribenix.base.widge

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.pribenix.base.R
import com.pribenix.base.bean.UserInfoBean
import com.pribenix.base.utils.DensityUtils
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.UserCache

class UserListPopUp(private val context: Context,
                    private val mList:List<UserInfoBean>,
                    private val mItemClickCallback:UserListPopUp.ItemClickCallback?) : PopupWindow(context) {
    private lateinit var listView: ListView
    private lateinit var tvClose: TextView
    /**
     * These four view fields are overwritten on every getView call, so they refer only to the
     * views of the last row bound.
     */
    private var tvName: TextView? = null
    private var tvOffice: TextView? = null
    private var imgArrow: ImageView? = null
    private var imgHead: ImageView? = null
    interface ItemClickCallback{
        fun onClick(position:Int)
    }
    init {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_multi_choose, null)
            contentView = view
            val adapter =object :BaseAdapter(){
                override fun getCount(): Int {
                   return mList.size
                }

                // Item and id carry no data; callers get only the position and must index their
                // own copy of the list.
                override fun getItem(position: Int): Any {
                   return 0
                }

                override fun getItemId(position: Int): Long {
                    return 0
                }

                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    var realConvertView = convertView
                    // Reuses a recycled row when given one, otherwise inflates item_user_list; the
                    // child views are looked up again either way.
                    if (realConvertView == null) {
                        realConvertView =
                            LayoutInflater.from(context).inflate(R.layout.item_user_list, parent, false)
                    }
                    tvName = realConvertView!!.findViewById<View>(R.id.tvName) as TextView
                    tvOffice = realConvertView.findViewById<View>(R.id.tvOffice) as TextView
                    imgArrow = realConvertView.findViewById<View>(R.id.imgArrow) as ImageView
                    imgHead = realConvertView.findViewById<View>(R.id.imgHead) as ImageView
                    // Both branches set visibility, so a recycled row never keeps the arrow. The
                    // arrow shows only on the row whose id equals UserCache.getUserId().
                    imgArrow?.visibility = if (mList[position].id!=UserCache.getUserId()) View.INVISIBLE else View.VISIBLE
                    ImageUtils.getInstance()!!.displayCircleImage(imgHead, mList[position].user_avatar,R.mipmap.ui_head_student)
                    tvName?.text = mList[position].user_name
                    tvOffice?.text = mList[position].office_name
                    return realConvertView
                }

            }
            // These lookups go through contentView, so the content view must be assigned above
            // before this point.
            listView = contentView.findViewById(R.id.listView) as ListView
            tvClose = contentView.findViewById(R.id.tvClose) as TextView
             listView.adapter = adapter

            // The callback runs before dismiss, so it sees the popup still showing; with a null
            // callback a tap only dismisses.
            listView.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    mItemClickCallback?.onClick(position)
                    dismiss()
                }

            // Five users keep the layout's own list height; six or more pin it to 480dp converted
            // to pixels, and the list scrolls within that height.
            if (mList.size >= 6) {
                listView.layoutParams.height = DensityUtils.dp2px(context, 480.toFloat())
            }

            tvClose.setOnClickListener { dismiss() }

        // 设置弹出窗体的View
        contentView = getContentView()
        // 设置弹出窗体可获取焦点
        isFocusable = true
        // An empty BitmapDrawable gives the window a background that draws nothing.
        val dw = BitmapDrawable()
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw)
        // Outside touches do not dismiss the window.
        isOutsideTouchable = false
        //        设置可触
        isTouchable = true

        // 设置弹出窗体的宽
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置弹出窗体的高
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // 通过反射让弹窗在整个屏幕范围内布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If the private field is missing or inaccessible, the stack trace is printed and the
            // popup keeps its default layout bounds.
            try {
                val declaredField =
                    PopupWindow::class.java.getDeclaredField("mLayoutInScreen")
                declaredField.isAccessible = true
                declaredField[this] = true
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

}
