/*
 * Shows a paged list of courses filtered by the shelf status the fragment was created with, and
 * lets the user refresh, load more pages, search by keyword and delete, put on shelf or take off
 * shelf the selected courses. Every load goes through getCourseListData, which reads the shared
 * isRefresh, pageIndex and curKeyWords state; each caller sets that state first. Results land in
 * the courses list, which the adapter displays. Each batch action asks for confirmation, sends the
 * selected ids, then reloads from page 1. init must run initView and initViewModel before
 * initData, because the first load needs both the views and the view model.
 */
package com.pribenix.apublic.curriculum

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.luck.picture.lib.tools.ToastUtils
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.course.Course
import com.pribenix.apublic.api.course.CourseApiHelper
import com.pribenix.apublic.api.course.CourseListRequestContent
import com.pribenix.apublic.api.course.CourseListResponse
import com.pribenix.apublic.api.course.CourseViewModelFactory
import com.pribenix.apublic.api.course.ProductActionRequestContent
import com.pribenix.apublic.api.course.ProductData
import com.pribenix.apublic.course.view_model.CourseListViewModel
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.network.Resource
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.component.ZLLoading
import kotlinx.android.synthetic.main.fragment_course_list.*

class CourseListFragment() : BaseFragment(R.layout.fragment_course_list),
    CourseAdapter.CourseActionListener {

    // The status is kept in the arguments, so a fragment that the system recreates lists the
    // same courses.
    constructor(lessonStatus: String) : this() {
        arguments = Bundle().apply { putString("lessonStatus", lessonStatus) }
    }

    // Falls back to "" when the key is absent. requireArguments throws if the fragment has no
    // arguments at all, for example when it is built with the no-argument constructor and nothing
    // sets them.
    val lessonStatus: String get() = requireArguments().getString("lessonStatus") ?: ""

    private lateinit var viewModel: CourseListViewModel

    // The same list object is handed to the adapter in initView. Loads only clear and fill it in
    // place, then notify the adapter, rather than replacing it.
    private var courses = mutableListOf<Course>()

    private var adapter: CourseAdapter? = null

    // Decides two things for the next result: true replaces the list and ends the refresh
    // animation, false appends to the list and ends the load-more animation.
    private var isRefresh = true

    // The page number sent with each request starts at 1. Load-more increments it before the
    // request, and a failed load-more rolls it back.
    private var pageIndex = 1

    // Sent as the keyword filter with every page request. It stays in effect across refresh and
    // load-more until getDataBySearch replaces it.
    private var curKeyWords = ""

    companion object {
        /**
         * Going through the secondary constructor puts the status into the arguments.
         */
        fun newInstance(lessonStatus: String): BaseFragment {
            return CourseListFragment(lessonStatus)
        }
    }

    // This order matters: initData calls getCourseListData, which uses viewModel and the views set
    // up by the two calls before it.
    override fun init() {
        initView()
        initViewModel()
        initData()
    }

    private fun initView() {
        refreshLayout.setRefreshHeader(ClassicsHeader(context))
        refreshLayout.setRefreshFooter(ClassicsFooter(context))

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            // Passes false so the pull-down header shows progress instead of the blocking loading
            // dialog.
            override fun onRefresh(refreshlayout: RefreshLayout) {
                isRefresh = true
                pageIndex = 1
                getCourseListData(false)
            }
        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                isRefresh = false
                // For example, after page 1 this asks for page 2. If that request fails, the ERROR
                // branch of getCourseListData brings pageIndex back to 1.
                pageIndex++
                getCourseListData(false)
            }
        })

        adapter = CourseAdapter(context, courses, this)
        lvCourse.adapter = adapter

        lvCourse.emptyView = viewNoData

        checkSelect.setOnClickListener(object : View.OnClickListener {
            // By the time the click listener runs, the checkbox has already toggled, so isChecked
            // holds the new state, and all rows are selected or cleared to match it.
            override fun onClick(p0: View?) {
                adapter?.apply {
                    selectAll(checkSelect.isChecked)
                }
            }
        })

        tvDeleteCourse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                tryDeleteCourse()
            }
        })

        tvOffCourse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                tryOffCourse()
            }
        })

        tvOnCourse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                tryOnCourse()
            }
        })
    }

    private fun tryDeleteCourse() {
        // The ids are read when the dialog opens. The confirm button later acts on that captured
        // list, not on the selection at the moment of confirming.
        val selectedIds = adapter?.getSelectedIds()

        if (selectedIds.isNullOrEmpty()) {
            ToastUtils.s(context, "请选择要删除的课程")
            return
        }

        // Needs the fragment to be attached, because activity!! throws otherwise.
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!)
        builder.setMessage("确定删除选中的课程吗？").setPositiveButton("确定",
            DialogInterface.OnClickListener { di, i ->
                doDeleteCourse(selectedIds)
                di.dismiss()
            }).setNegativeButton("取消",
            DialogInterface.OnClickListener { di, i ->
                di.dismiss()
            })
        // 创建AlertDialog对象
        builder.create()
        // 显示对话框
        builder.show()
    }

    // Each id is wrapped in a ProductData. Every call observes a fresh LiveData with this fragment
    // as its owner. LOADING always shows the blocking dialog. SUCCESS reloads page 1 with the
    // dialog, so the list drops the deleted courses.
    private fun doDeleteCourse(selectedIds: List<String>) {
        val userId = UserCache.getUserId()
        val products = mutableListOf<ProductData>()

        for (id in selectedIds) {
            products.add(ProductData(id))
        }

        val content = ProductActionRequestContent(userId, products)
        viewModel.productDelete(content).observe(this,
            Observer<Resource<EmptyResponse>> {
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            ZLLoading.hideDialog()

                            isRefresh = true
                            pageIndex = 1
                            getCourseListData(true)
                        }
                        Status.ERROR -> {
                            ZLLoading.hideDialog()

                            Toast.makeText(
                                context,
                                "error",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        Status.LOADING -> {
                            ZLLoading.showDialog(context, "", false)
                        }
                    }
                }
            })
    }

    // Same flow as tryDeleteCourse: nothing happens without a selection, and the ids captured here
    // are the ones sent after confirmation.
    private fun tryOnCourse() {
        val selectedIds = adapter?.getSelectedIds()

        if (selectedIds.isNullOrEmpty()) {
            ToastUtils.s(context, "请选择要上线的课程")
            return
        }

        val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!)
        builder.setMessage("确定上线选中的课程吗？").setPositiveButton("确定",
            DialogInterface.OnClickListener { di, i ->
                doOnCourse(selectedIds)
                di.dismiss()
            }).setNegativeButton("取消",
            DialogInterface.OnClickListener { di, i ->
                di.dismiss()
            })
        // 创建AlertDialog对象
        builder.create()
        // 显示对话框
        builder.show()
    }

    // Same request and result handling as doDeleteCourse; the only difference is that it calls
    // productOn.
    private fun doOnCourse(selectedIds: List<String>) {
        val userId = UserCache.getUserId()
        val products = mutableListOf<ProductData>()

        for (id in selectedIds) {
            products.add(ProductData(id))
        }

        val content = ProductActionRequestContent(userId, products)
        viewModel.productOn(content).observe(this,
            Observer<Resource<EmptyResponse>> {
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            ZLLoading.hideDialog()

                            isRefresh = true
                            pageIndex = 1
                            getCourseListData(true)
                        }
                        Status.ERROR -> {
                            ZLLoading.hideDialog()

                            Toast.makeText(
                                context,
                                "error",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        Status.LOADING -> {
                            ZLLoading.showDialog(context, "", false)
                        }
                    }
                }
            })
    }

    // Same flow as tryDeleteCourse, ending in doOffCourse.
    private fun tryOffCourse() {
        val selectedIds = adapter?.getSelectedIds()

        if (selectedIds.isNullOrEmpty()) {
            ToastUtils.s(context, "请选择要下线的课程")
            return
        }

        val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!)
        builder.setMessage("确定下线选中的课程吗？").setPositiveButton("确定",
            DialogInterface.OnClickListener { di, i ->
                doOffCourse(selectedIds)
                di.dismiss()
            }).setNegativeButton("取消",
            DialogInterface.OnClickListener { di, i ->
                di.dismiss()
            })
        // 创建AlertDialog对象
        builder.create()
        // 显示对话框
        builder.show()
    }

    // Same request and result handling as doDeleteCourse; the only difference is that it calls
    // productOff.
    private fun doOffCourse(selectedIds: List<String>) {
        val userId = UserCache.getUserId()
        val products = mutableListOf<ProductData>()

        for (id in selectedIds) {
            products.add(ProductData(id))
        }

        val content = ProductActionRequestContent(userId, products)
        viewModel.productOff(content).observe(this,
            Observer<Resource<EmptyResponse>> {
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            ZLLoading.hideDialog()

                            isRefresh = true
                            pageIndex = 1
                            getCourseListData(true)
                        }
                        Status.ERROR -> {
                            ZLLoading.hideDialog()

                            Toast.makeText(
                                context,
                                "error",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        Status.LOADING -> {
                            ZLLoading.showDialog(context, "", false)
                        }
                    }
                }
            })
    }

    // The ViewModel is scoped to this fragment. The factory, and the Retrofit service it wraps, is
    // only used when no CourseListViewModel exists yet for this scope, so a view model that
    // survives a configuration change is reused.
    private fun initViewModel() {
        viewModel = ViewModelProviders.of(
            this, CourseViewModelFactory(
                CourseApiHelper(
                    RetrofitBuilder.getService(
                        ApiService::class.java,
                        ApiService.BASE_URL
                    )
                )
            )
        ).get(CourseListViewModel::class.java)
    }

    // The first load uses the blocking dialog, because no pull gesture is under way.
    private fun initData() {
        isRefresh = true
        pageIndex = 1
        getCourseListData(true)
    }

    // Called from outside the fragment. A new keyword always restarts at page 1 and replaces the
    // list, and later refreshes and page loads keep using it.
    fun getDataBySearch(keyword: String) {
        isRefresh = true
        pageIndex = 1
        curKeyWords = keyword
        getCourseListData(true)
    }

    // Only the title, the page and the shelf status vary. The status comes from the lessonStatus
    // this fragment was created with ("" all, "1" on shelf, "0" off shelf).
    private fun getCourseListData(showLoading: Boolean) {
        val userId = UserCache.getUserId()
        val token = UserCache.getToken()
        val just_recommend = "1"
        val lesson_type = ""
        val series_id = ""
        val course_id = ""
        val title = curKeyWords
        val pages = pageIndex
        val creator = ""
        val audit_status = lessonStatus

        // The page goes out as text, for example pageIndex 3 becomes "3".
        val content = CourseListRequestContent(
            userId, token, keywords = title, page = pages.toString(),
            lesson_type = lesson_type, product_status = audit_status
        )

        viewModel.getCourseList(content).observe(this, Observer<Resource<CourseListResponse>> {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        onLoadingCompleted(showLoading)
                        // resource.data!! throws if a successful resource carries no body. The
                        // list inside is cast to ArrayList before it is merged into the shown
                        // list.
                        updateCourseListView(resource.data!!.data as ArrayList<Course>)
                    }
                    Status.ERROR -> {
                        onLoadingCompleted(showLoading)
                        // Only a failed load-more undoes its increment, and only while the page is
                        // above 1. For example, a failed request for page 3 leaves pageIndex at 2,
                        // so the next pull-up asks for 3 again.
                        if (!isRefresh && pageIndex > 1) {
                            pageIndex--
                        }
                        Toast.makeText(
                            context,
                            "error",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    Status.LOADING -> {
                        // Refresh and load-more pass false, because the refresh layout already
                        // shows their progress.
                        if (showLoading) {
                            ZLLoading.showDialog(context, "", false)
                        }
                    }
                }
            }
        })
    }

    // showLoading takes precedence: a load started with the dialog only hides the dialog.
    // Otherwise the pull-down or pull-up animation that started the load is finished after a 500
    // ms delay.
    private fun onLoadingCompleted(showLoading: Boolean) {
        if (showLoading) {
            ZLLoading.hideDialog()
        } else if (isRefresh) {
            refreshLayout.finishRefresh(500);
        } else {
            refreshLayout.finishLoadMore(500);
        }
    }

    // The parameter shadows the field, hence this.courses. A refresh clears the list first, and
    // load-more appends. For example, 10 rows plus a second page of 10 gives 20 rows, while an
    // empty later page leaves the rows as they were.
    private fun updateCourseListView(courses: ArrayList<Course>) {
        if (isRefresh)
            this.courses.clear()

        if (!courses.isEmpty())
            this.courses.addAll(courses)

        adapter?.apply {
            notifyDataSetChanged()
        }
    }

    // Adapter callback that makes the select-all checkbox mirror the rows. The !! throws if the
    // adapter is null, and initView sets the adapter before any rows exist.
    override fun onCheckUpdate() {
        checkSelect.apply {
            isChecked = adapter?.isAllSelected()!!
        }
    }
}
