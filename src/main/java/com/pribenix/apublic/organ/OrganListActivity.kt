/*
 * Loads a paged list of organ entries through ShopViewModel and shows it in a RecyclerView, with
 * pull-to-refresh, load-more, a search box and a category filter popup. Startup runs initView,
 * then initViewModel, then initData. initData asks BViewModel for the category tree, and the first
 * list request is made only when that tree arrives. Every request is built from the shared state
 * pageIndex, category_id and the search text, and isRefresh decides whether the response replaces
 * the shown list or extends it. Tapping a row opens OrganActivity with that row's id.
 */
package com.pribenix.apublic.organ

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.OrganQuickAdapter
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.shop.OrganListRequest
import com.pribenix.apublic.api.shop.ShopApiHelper
import com.pribenix.apublic.api.shop.ShopViewModelFactory
import com.pribenix.apublic.popwindow.CategoryFilterPopWindow
import com.pribenix.apublic.popwindow.CategoryListener
import com.pribenix.apublic.shop.ShopViewModel
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.OrganListBean
import com.pribenix.base.bean.RootCateBean
import com.pribenix.base.bean.SecondCate
import com.pribenix.base.bean.ThirtyCate
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.component.ZLLoading
import com.pribenix.component.getStatusBarHeight
import com.pribenix.component.popwindow.FilterDownPopWindow
import com.pribenix.component.popwindow.FilterLabel
import kotlinx.android.synthetic.main.activity_organ_list.*

class OrganListActivity : BaseActivity(R.layout.activity_organ_list) {

    private lateinit var keyManger: InputMethodManager
    private var adapter: OrganQuickAdapter? = null
    // True when the next response should replace the list and end the refresh header. False for
    // load-more, where the response is appended and the footer is ended.
    private var isRefresh = true
    // One-based page number, sent as a string in each request. Refresh, search and category
    // changes reset it to 1, and load-more increments it.
    private var pageIndex = 1
    // Category tree for the popup. The rootCateData observer clears and refills this list in
    // place, putting a "-2" entry first.
    private var categories: MutableList<RootCateBean> = arrayListOf()


    private var categoryFilterWindow: CategoryFilterPopWindow? = null


    // Empty means no category filter. It is set from the launch intent or from the popup, where
    // the id "-2" also maps back to empty.
    private var category_id: String = ""
    // Rows collected across pages. It is created on the first successful response and handed to
    // the adapter.
    private var courses: ArrayList<OrganListBean>? = null
    private lateinit var viewModel: ShopViewModel


    private var sortFilterWindow: FilterDownPopWindow? = null
    private lateinit var sortLabels: List<FilterLabel>

    private var difficultFilterWindow: FilterDownPopWindow? = null
    private lateinit var difficultLabels: List<FilterLabel>
    // Text shown on the category filter before any selection. The "category_name" extra replaces
    // it when present.
    private var initCategoryName: String = "类别"


    // Source of the category tree, created lazily on its first use in init.
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }


    // Hides the action bar and overwrites all system UI flags with the light status bar flag, so
    // status bar icons draw dark.
    override fun initTitleBar() {
        supportActionBar?.hide()
        val attribute = window
        val decorView = attribute.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init() {

        // Both extras are optional. Without them the list starts unfiltered and shows the default
        // label.
        intent.let {
            if (it.hasExtra("category_id"))
                category_id = it.getStringExtra("category_id")!!
            if (it.hasExtra("category_name"))
                initCategoryName = it.getStringExtra("category_name")!!
        }

        initView()
        initViewModel()
        initData()


        // Fires after getProductCategoryList runs in initData. Each delivery rebuilds categories
        // and then loads the current page with the loading dialog.
        mViewModel.rootCateData.observe(this, {

            categories.clear()
            // Synthetic entry with id "-2" at all three levels. It gives the popup an option that
            // onCategorySelected turns into an empty category_id.
            categories.add(
                RootCateBean(
                    "-2", "不限", "", "", "", "", arrayListOf(
                        SecondCate(
                            "-2", "不限", "", "", "", arrayListOf(
                                ThirtyCate("-2", "不限", "", "", "")
                            )
                        )
                    )
                )
            )

            categories.addAll(it)
            getCourseListData(true)
        })
    }


    private fun initView() {
        // Moves the content below the status bar, which the layout otherwise draws under.
        val guideLine = findViewById<Guideline>(R.id.guidelineStatusBar)
        guideLine.setGuidelineBegin(getStatusBarHeight(this))

        resetTag()
        findViewById<FrameLayout>(R.id.fy_filter_category)
            .setOnClickListener {

                // The previous tag is read before resetTag sets it to "0", so the click toggles:
                // "1" becomes "0", and anything else becomes "1".
                val tag = fy_filter_category.tag
                resetTag()
                fy_filter_category.tag = if ("1" == tag) "0" else "1"
                updateUpAndDownArrows()
                onCategoryFilter(
                    "1" == fy_filter_category.tag,
                    viewFilterSep
                )
            }


        refreshLayout
            .setRefreshHeader(ClassicsHeader(this))
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        // Pull-to-refresh passes loading false, so no dialog appears and onLoadingCompleted ends
        // the header animation instead.
        refreshLayout.setOnRefreshListener {

            isRefresh = true
            pageIndex = 1
            getCourseListData(false)
        }

        // Load-more asks for the next page. If that request fails, the ERROR branch steps
        // pageIndex back, so the next attempt requests the same page again.
        refreshLayout.setOnLoadMoreListener {
            isRefresh = false
            pageIndex++
            getCourseListData(false)
        }

        ivBack.setOnClickListener {
            finish()
        }

        keyManger = (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
        // A search restarts at page 1 and shows the dialog. Returning false leaves the event
        // unconsumed.
        etSeach.setOnEditorActionListener { v, keyCode, event ->

            if ((keyCode == 4) || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                isRefresh = true
                pageIndex = 1
                getCourseListData(true)

            }


            return@setOnEditorActionListener false
        }


        tv_filter_category.text = initCategoryName

    }

    // Tag "0" means the category popup is closed, and "1" means it is open.
    private fun resetTag() {
        fy_filter_category.tag = "0"
    }


    // ic_arr_up is shown while the tag is "1", and ic_arr_down otherwise. Bounds must be set
    // first, because setCompoundDrawables uses them as given.
    private fun updateUpAndDownArrows() {

        val upDrawable = resources.getDrawable(
            R.mipmap.ic_arr_down, null
        )
        val downDrawable = resources.getDrawable(
            R.mipmap.ic_arr_up, null
        )

        upDrawable.setBounds(
            0, 0, upDrawable.minimumWidth,
            upDrawable.minimumHeight
        )

        downDrawable.setBounds(
            0, 0, downDrawable.minimumWidth,
            downDrawable.minimumHeight
        )


        tv_filter_category
            .setCompoundDrawables(
                null, null,
                if (fy_filter_category.tag == "1") downDrawable else upDrawable, null
            )

    }


    // The popup is created on the first call and reused afterwards. Any selection restarts the
    // list at page 1 with the dialog, while cancel only resets the arrow.
    private fun onSortFilter(show: Boolean, anchor: View) {
        if (sortFilterWindow == null) {
            sortFilterWindow =
                FilterDownPopWindow(this,
                    sortLabels,
                    object : FilterDownPopWindow.FilterLabelListener {
                        override fun onSelect(item: FilterLabel?) {

                            resetTag()
                            updateUpAndDownArrows()
                            isRefresh = true
                            pageIndex = 1
                            getCourseListData(true)
                        }

                        override fun onCancel() {
                            resetTag()
                            updateUpAndDownArrows()
                        }

                    }, refreshLayout.height
                )
        }
        sortFilterWindow!!.showDialog(anchor)
    }


    // The popup is built once, from the categories list and the root height minus 101dp. selectId
    // is seeded only at that first build, so later calls just show the same popup again.
    private fun onCategoryFilter(show: Boolean, anchor: View) {
        if (categoryFilterWindow == null) {
            categoryFilterWindow =
                CategoryFilterPopWindow(this,
                    categories,
                    object : CategoryListener {
                        override fun onCategorySelected(id: String, name: String) {
                            categoryFilterWindow!!.dismiss()

                            resetTag()
                            updateUpAndDownArrows()
                            // An id of "-1" closes the popup without changing the filter, the
                            // label or the list.
                            if (id != "-1") {
                                category_id = if (id == "-2") "" else id
                                tv_filter_category.text = name
                                isRefresh = true
                                pageIndex = 1
                                getCourseListData(true)
                            }
                        }


                    }, lyRoot.height - Utils.dip2px(this, 101f)
                )

            categoryFilterWindow!!.selectId = category_id
            categoryFilterWindow!!.initData()
        }
        categoryFilterWindow!!.showDialog(anchor)
    }


    // Same flow as onSortFilter, using difficultLabels.
    private fun onDifficultFilter(show: Boolean, anchor: View) {
        if (difficultFilterWindow == null) {
            difficultFilterWindow =
                FilterDownPopWindow(this,
                    difficultLabels,
                    object : FilterDownPopWindow.FilterLabelListener {
                        override fun onSelect(item: FilterLabel?) {
                            resetTag()
                            updateUpAndDownArrows()
                            isRefresh = true
                            pageIndex = 1
                            getCourseListData(true)
                        }

                        override fun onCancel() {
                            resetTag()
                            updateUpAndDownArrows()
                        }

                    }, refreshLayout.height
                )
        }
        difficultFilterWindow!!.showDialog(anchor)
    }


    private fun initViewModel() {
        // The ShopViewModel is built over a Retrofit ApiService at BASE_URL. It must exist before
        // the first getCourseListData call, which the category fetch in initData eventually
        // triggers.
        viewModel = ViewModelProviders.of(
            this, ShopViewModelFactory(
                ShopApiHelper(
                    RetrofitBuilder
                        .getService(
                            ApiService::class.java, ApiService.BASE_URL
                        )
                )
            )
        ).get(ShopViewModel::class.java)


    }

    private fun initData() {
        // Both label lists must be set before the filter popups that take them are first built.
        sortLabels = listOf(
            FilterLabel("100", "不限", ""),
            FilterLabel("0", "综合排序", "1"),
            FilterLabel("1", "销售排序", "2"),
            FilterLabel("2", "上新排序", "3"),
            FilterLabel("3", "好评排序", "4"),

            FilterLabel("4", "价格高到低", "5"),
            FilterLabel("5", "价格低到高", "6")

        )

        difficultLabels = listOf(
            FilterLabel("0", "不限", "1"),
            FilterLabel("1", "初级", "2"),
            FilterLabel("2", "中级", "3"),
            FilterLabel("3", "高级", "4"),
            FilterLabel("4", "大师级", "5"),
        )


        getCategoryList()


    }


    private fun getCategoryList() {

        mViewModel.getProductCategoryList()

    }

    // Reads the user id, token and search text fresh on each call, so a request reflects the box's
    // content at that moment. When loading is true, the call shows the modal dialog and later
    // hides it; when false, progress is left to the refresh layout.
    private fun getCourseListData(loading: Boolean) {
        val userId: String = UserCache.getUserId()
        val token: String = UserCache.getToken()

        val seachContent = findViewById<EditText>(R.id.etSeach).text.toString()
        viewModel.getOrganList(
            OrganListRequest(
                userId, token, pageIndex.toString(), category_id, seachContent
            )
        ).observe(this@OrganListActivity, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {

                        onLoadingCompleted(loading);
                        // On success, both the resource data and its inner data are required to be
                        // non-null.
                        updateCourseListView((resource.data!!).data!!);
                    }
                    Status.ERROR -> {
                        onLoadingCompleted(loading)
                        // Example: a load-more of page 3 fails, pageIndex drops to 2, and the next
                        // load-more requests page 3 again. Errors during a refresh leave the page
                        // at 1.
                        if (!isRefresh && pageIndex > 1) {
                            pageIndex--
                        }
                        Toast.makeText(this@OrganListActivity, "error", Toast.LENGTH_LONG).show()
                    }
                    Status.LOADING -> {
                        if (loading) {
                            ZLLoading.showDialog(this, "", false)
                        }
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
        })

    }

    // True hides the modal dialog. False ends the header after a refresh or the footer after a
    // load-more, each after 500 ms.
    private fun onLoadingCompleted(mWholeButton: Boolean) {
        if (mWholeButton) {
            ZLLoading.hideDialog()
        } else {
            if (isRefresh) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
            }
        }
    }

    // Example: a refresh returning 10 rows leaves 10, and a following load-more returning 10
    // leaves 20. An empty page leaves courses unchanged.
    private fun updateCourseListView(newCourses: ArrayList<OrganListBean>) {
        if (courses == null) {
            courses = arrayListOf()
        }
        if (isRefresh) {
            courses!!.clear()
        }
        if (newCourses.isNotEmpty()) {
            courses!!.addAll(newCourses)
        }

        // The adapter is created once and given courses. Later calls only change courses and
        // notify the adapter, so courses must remain the same list object.
        if (adapter == null) {
            adapter =
                OrganQuickAdapter(R.layout.item_organ_list)
            findViewById<RecyclerView>(R.id.lvCourse).adapter = adapter
            adapter?.setNewInstance(courses)
            adapter?.setOnItemClickListener { adapter, view, position ->

                var intent = Intent(
                    this, OrganActivity::class.java
                )
                // The id comes from courses, the list the adapter shows.
                intent.putExtra("id", courses!![position].id)
                startActivity(intent)
            }

        } else {
            adapter!!.notifyDataSetChanged()
        }
    }
}
