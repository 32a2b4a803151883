/*
 * Shows a paged, filterable list of courses, narrowed by a sort or lesson type, a category, a
 * difficulty and a search keyword. init reads the optional intent extras, wires the views and
 * requests the category list. The category observer builds the category labels and triggers the
 * first course fetch. Every fetch sends the current filter fields, page and keyword through
 * BViewModel, and the product observer either replaces or appends results depending on isRefresh.
 * Each filter container's view tag marks whether its dropdown is open ("1") or closed ("0"), and
 * the arrow icons follow those tags.
 */
package com.pribenix.student.home.course

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.pribenix.apublic.adapter.CourseListAdapter
import com.pribenix.apublic.course.CourseDetailActivity
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.ProductBean
import com.pribenix.base.bean.RootCateBean
import com.pribenix.component.getStatusBarHeight
import com.pribenix.component.popwindow.FilterDownPopWindow
import com.pribenix.component.popwindow.FilterLabel
import com.pribenix.student.R
import kotlinx.android.synthetic.main.activity_course_list.*

class CourseListActivity : BaseActivity(R.layout.activity_course_list) {

    // Backing list handed to the adapter and changed in place, so notifyDataSetChanged shows the
    // edits; item clicks index into this same list.
    private var mCourses = ArrayList<ProductBean>()
    private var adapter: CourseListAdapter? = null
    // Each dropdown is built on its first click and then reused; the category one receives the
    // categories list object below.
    private var categoryFilterWindow: FilterDownPopWindow? = null
    private var sortFilterWindow: FilterDownPopWindow? = null
    private var difficultFilterWindow: FilterDownPopWindow? = null
    private var categories = mutableListOf<FilterLabel>()
    private lateinit var sortLabels: List<FilterLabel>
    private lateinit var difficultLabels: List<FilterLabel>
    // These three values go straight to getProductList and stay empty until an intent extra or a
    // dropdown choice sets them from a label's extra.
    private var sortType: String = ""
    private var categoryId: String = ""
    private var level: String = ""
    // Read when a result arrives: true replaces the shown list, false appends to it.
    private var isRefresh: Boolean = true
    // Page number starting at 1; refresh, search and filter changes reset it, and load-more
    // increments it.
    private var pageIndex = 1
    private var initCategoryName = "类别"
    // When supplied by the intent, this preselects the sort filter in init.
    private var lessonType: String? = null
    private lateinit var keyManger: InputMethodManager

    private val mViewModel: BViewModel by lazy { ViewModelProvider(this).get(BViewModel::class.java) }

    override fun initTitleBar() {
        supportActionBar?.hide()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init() {
        intent.let {
            if (it.hasExtra("category_id")) {
                this.categoryId = it.getStringExtra("category_id")!!
            }
            if (it.hasExtra("category_name")) {
                this.initCategoryName = it.getStringExtra("category_name")!!
            }
            if (it.hasExtra("lesson_type")) {
                this.lessonType = it.getStringExtra("lesson_type")!!
            }
        }
        initView()
        // The extra of the chosen label becomes sortType; the first label's extra is empty, and
        // picking the second sets sortType to "1".
        sortLabels = listOf(FilterLabel("100", "不限", ""), FilterLabel("0", "主课", "1"), FilterLabel("1", "陪练", "2"))
        // The chosen extra becomes level, so picking the third label sends "3".
        difficultLabels = listOf(
            FilterLabel("0", "不限", "1"), FilterLabel("1", "初级", "2"),
            FilterLabel("2", "中级", "3"), FilterLabel("3", "高级", "4"), FilterLabel("4", "大师级", "5")
        )
        // A lessonType of "1" shows the second sort label's text and any other value shows the
        // third's, while sortType takes the raw lessonType.
        if (lessonType != null) {
            tv_filter_sort.text = if (lessonType == "1") "主课" else "陪练"
            this.sortType = lessonType!!
        }
        // No course fetch happens here; the first page is requested by the rootCateData observer
        // once the categories arrive.
        mViewModel.getProductCategoryList()
    }

    private fun initView() {
        this.guidelineStatusBar.setGuidelineBegin(getStatusBarHeight(this))
        resetTag()
        // The old tag is read before resetTag so the toggle works and at most one filter is marked
        // open. For example, with sort open, tapping category resets sort to "0" and flips
        // category from "0" to "1".
        fy_filter_sort.setOnClickListener {
            val tag = fy_filter_sort.tag
            resetTag()
            fy_filter_sort.tag = if ("1" == tag) "0" else "1"
            updateUpAndDownArrows()
            onSortFilter("1" == fy_filter_sort.tag, viewFilterSep)
        }
        fy_filter_category.setOnClickListener {
            val tag = fy_filter_category.tag
            resetTag()
            fy_filter_category.tag = if ("1" == tag) "0" else "1"
            updateUpAndDownArrows()
            onCategoryFilter("1" == fy_filter_category.tag, viewFilterSep)
        }
        fy_filter_difficulty.setOnClickListener {
            val tag = fy_filter_difficulty.tag
            resetTag()
            fy_filter_difficulty.tag = if ("1" == tag) "0" else "1"
            updateUpAndDownArrows()
            onDifficultFilter("1" == fy_filter_difficulty.tag, viewFilterSep)
        }
        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        // Pull-to-refresh restarts at page 1 in replace mode; the header closes after a fixed 2000
        // ms, independent of when data arrives.
        refreshLayout.setOnRefreshListener {
            isRefresh = true
            pageIndex = 1
            getCourseListData()
            it.finishRefresh(2000)
        }
        // Load-more switches to append mode and requests the next page.
        refreshLayout.setOnLoadMoreListener {
            isRefresh = false
            pageIndex++
            getCourseListData()
            it.finishLoadMore(2000)
        }
        ivBack.setOnClickListener { finish() }
        keyManger = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A search runs on the send action or an Enter key event, restarting at page 1; returning
        // false leaves the default editor handling in place.
        etSeach.setOnEditorActionListener { view, i, event ->
            if ((i == EditorInfo.IME_ACTION_SEND) || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                isRefresh = true
                pageIndex = 1
                getCourseListData()
            }
            return@setOnEditorActionListener false
        }
        adapter = CourseListAdapter(com.pribenix.apublic.R.layout.item_course_list, mCourses)
        lvCourse.adapter = adapter
        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Opens the detail screen with the id of the tapped course taken from mCourses at
                // the clicked position.
                val intent = Intent(this@CourseListActivity, CourseDetailActivity::class.java)
                intent.putExtra("course_id", mCourses[i].id)
                startActivity(intent)
            }
        })
        tv_filter_category.text = this.initCategoryName
        mViewModel.productListData.observe(this, { courses: List<ProductBean> ->
            updateCourseListView(courses)
        })
        // Each delivery rebuilds the category labels, with a no-filter label whose extra is empty
        // placed first, and then loads courses with the current filters, which gives the screen
        // its initial list.
        mViewModel.rootCateData.observe(this, { data: List<RootCateBean> ->
            categories.clear()
            categories.add(FilterLabel("0", "不限", ""))
            data.forEach { category ->
                categories.add(FilterLabel(category.id, category.category_name, category.id))
            }
            this.getCourseListData()
        })
    }

    // "0" means closed; all three filters are closed before any one of them is toggled open.
    private fun resetTag() {
        fy_filter_sort.tag = "0"
        fy_filter_category.tag = "0"
        fy_filter_difficulty.tag = "0"
    }

    // Each filter shows the up arrow while its tag is "1" and the down arrow otherwise.
    private fun updateUpAndDownArrows() {
        val drawable = resources.getDrawable(R.mipmap.ic_arr_down, null)
        val dropUpArrow = resources.getDrawable(R.mipmap.ic_arr_up, null)
        //这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        dropUpArrow.setBounds(0, 0, dropUpArrow.minimumWidth, dropUpArrow.minimumHeight)
        tv_filter_sort.setCompoundDrawables(null, null, if (fy_filter_sort.tag == "1") dropUpArrow else drawable, null)
        tv_filter_category.setCompoundDrawables(
            null,
            null,
            if (fy_filter_category.tag == "1") dropUpArrow else drawable,
            null
        )
        tv_filter_difficulty.setCompoundDrawables(
            null,
            null,
            if (fy_filter_difficulty.tag == "1") dropUpArrow else drawable,
            null
        )
    }

    private fun onSortFilter(show: Boolean, v: View) {
        // The popup is created once, sized from refreshLayout's height at that moment.
        if (null == sortFilterWindow) {
            sortFilterWindow = FilterDownPopWindow(this, sortLabels, object : FilterDownPopWindow.FilterLabelListener {
                // A selection closes every indicator, shows the label name, stores the label's
                // extra as sortType and reloads from page 1 in replace mode.
                override fun onSelect(label: FilterLabel?) {
                    resetTag()
                    updateUpAndDownArrows()
                    tv_filter_sort.text = label?.name
                    sortType = label!!.extra
                    isRefresh = true
                    pageIndex = 1
                    getCourseListData()
                }

                // Cancelling only closes the indicators; the current filter stays unchanged.
                override fun onCancel() {
                    resetTag()
                    updateUpAndDownArrows()
                }
            }, refreshLayout.height)
        }
        sortFilterWindow!!.showDialog(v)
    }

    private fun onCategoryFilter(show: Boolean, v: View) {
        if (null == categoryFilterWindow) {
            categoryFilterWindow =
                FilterDownPopWindow(this, categories, object : FilterDownPopWindow.FilterLabelListener {
                    override fun onSelect(label: FilterLabel?) {
                        resetTag()
                        updateUpAndDownArrows()
                        tv_filter_category.text = label?.name
                        // An empty extra, from the first category label, sends no category
                        // restriction.
                        categoryId = label!!.extra
                        isRefresh = true
                        pageIndex = 1
                        getCourseListData()
                    }

                    override fun onCancel() {
                        resetTag()
                        updateUpAndDownArrows()
                    }
                }, refreshLayout.height)
        }
        categoryFilterWindow!!.showDialog(v)
    }

    private fun onDifficultFilter(show: Boolean, v: View) {
        if (null == difficultFilterWindow) {
            difficultFilterWindow =
                FilterDownPopWindow(this, difficultLabels, object : FilterDownPopWindow.FilterLabelListener {
                    override fun onSelect(label: FilterLabel?) {
                        resetTag()
                        updateUpAndDownArrows()
                        tv_filter_difficulty.text = label?.name
                        // Stores the chosen difficulty extra, one of "1" to "5", and reloads the
                        // first page.
                        level = label!!.extra
                        isRefresh = true
                        pageIndex = 1
                        getCourseListData()
                    }

                    override fun onCancel() {
                        resetTag()
                        updateUpAndDownArrows()
                    }
                }, refreshLayout.height)
        }
        difficultFilterWindow!!.showDialog(v)
    }

    private fun getCourseListData() {
        // The keyword is read from the search box on every fetch, so typed text also applies to
        // refresh, load-more and filter changes without pressing Enter.
        val key = etSeach.text.toString()
        // The first argument is always an empty string; the remaining arguments are the current
        // page, category, level, keyword and sort values.
        mViewModel.getProductList("", pageIndex, categoryId, level, key, sortType)
    }

    private fun updateCourseListView(courses: List<ProductBean>) {
        // In replace mode the old items are dropped; otherwise they are kept, so a second page of
        // 10 after 10 items gives 20.
        if (isRefresh) {
            mCourses.clear()
        }
        mCourses.addAll(courses)
        adapter!!.notifyDataSetChanged()
    }
}
