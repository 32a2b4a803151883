/*
 * A full-width popup for picking a category: root categories on the left (RecyclerView) and the
 * chosen root's sub-categories on the right (ListView). initData must run once before showDialog,
 * because it inflates the views, sets lvRight and fills both lists. After that, clicks in the left
 * adapter come back through onLeftClick and only swap the right list's data. Each adapter is built
 * on first use and then updated in place.
 */
package com.pribenix.apublic.popwindow

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pribenix.apublic.R
import com.pribenix.base.bean.RootCateBean

class CategoryFilterPopWindow(
    val context: Activity,
    val categories: List<RootCateBean>,
    val listener: CategoryListener,
    val popWindowHeight: Int
) : PopupWindow(), LeftAdapter.ItemListener {
    private var rvLeft: RecyclerView? = null
    private lateinit var lvRight: ListView
    private var leftAdapter: LeftAdapter? = null
    private var rightAdapter: RightAdapter? = null
    private var ivRightHeader: ImageView? = null
    /**
     * Read only in displayCategories, to pass to a newly built left adapter and to pick the root
     * shown first, so it must be set before initData.
     */
    var selectId: String? = ""

    fun initData() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_category_filter, null, false)
        ivRightHeader = LayoutInflater.from(context).inflate(R.layout.view_category_right_header, null)
            .findViewById<View>(R.id.iv_right_category_header) as ImageView
        rvLeft = view.findViewById(R.id.rvLeft)
        lvRight = view.findViewById(R.id.lvRight)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A tap on the content view that no child consumes closes the popup.
        view.setOnClickListener {
            dismiss()
        }
        isFocusable = true
        isOutsideTouchable = true //点击外部可取消showDiss
        update()
        displayCategories(categories)
    }

    /**
     * Toggles visibility. When showing, the popup is placed at x 0 just below the anchor, e.g. an
     * anchor at screen y 200 with height 48 puts its top at 248. The fixed popWindowHeight
     * replaces the WRAP_CONTENT set in initData.
     */
    fun showDialog(view: View) {
        if (isShowing) {
            dismiss()
        } else {
            val intArray = IntArray(2)
            view.getLocationOnScreen(intArray)
            height = popWindowHeight
            showAtLocation(view, Gravity.NO_GRAVITY, 0, intArray[1] + view.height)
        }
    }

    private fun displayCategories(categories: List<RootCateBean>) {
        // The first call builds the adapter and layout manager. Later calls keep them and only
        // replace the data.
        if (leftAdapter==null) {
            leftAdapter = LeftAdapter(context, categories, this@CategoryFilterPopWindow, true,selectId)
            rvLeft!!.layoutManager = LinearLayoutManager(context)
            rvLeft!!.adapter = leftAdapter
        }else{
            leftAdapter?.update(categories)
        }
        // An empty list leaves the right list as it was. Otherwise the root category of selectId
        // is preselected, as the left list marks it, or else the first one.
        if (categories.isNotEmpty()) {
            onSelectedCategory(categories.firstOrNull { it.id == selectId } ?: categories[0], true)
        }
    }

    override fun onLeftClick(category: RootCateBean?, canSelected: Boolean) {
        onSelectedCategory(category, canSelected)
    }

    private fun onSelectedCategory(category: RootCateBean?, canselected: Boolean) {
        // The category must not be null. A null one from the left adapter throws here.
        val cats = category!!.cats
        if (rightAdapter==null) {
            // canselected only matters when the adapter is built. Later selections keep that first
            // value.
            rightAdapter = RightAdapter(context, cats, listener, canselected)
            lvRight.adapter = rightAdapter
        }else{
            rightAdapter?.update(cats)
        }
    }
}
