/*
 * Shows either products (lesson type "3") in a two-column staggered grid or courses in a
 * two-column grid, loading them over the network the first time the page becomes visible to the
 * user. onUserVisibleChange calls initData, which launches a main-thread coroutine, fetches
 * through getProductList or getCourseList, and fills the list that backs the adapter. For
 * products, scrolling near the end calls loadMore, which raises page and reuses initData to append
 * the next page. The flags hasLoadData, isLoading and hasMore, together with page, decide when
 * another request may start. Running requests are cancelled when the view is detached.
 */
package com.pribenix.apublic.views.parecyclerview

import android.content.Context
import android.content.Intent
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.BaseResponse
import com.pribenix.apublic.api.course.Course
import com.pribenix.apublic.api.course.CourseApiHelper
import com.pribenix.apublic.api.course.CourseListRequestContent
import com.pribenix.apublic.api.course.CourseListResponse
import com.pribenix.apublic.api.shop.ProductListBean
import com.pribenix.apublic.api.shop.ShopApiHelper
import com.pribenix.apublic.api.shop.ShopListRequest
import com.pribenix.apublic.shop.ProductDetailActivity
import com.pribenix.apublic.shop.ShopListAdapter
import com.pribenix.apublic.teacher.detail.TeacherCourseAdapter
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.utils.UserCache

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class CategoryView @JvmOverloads constructor(
    context: Context, lessonType: String, teacherId: String,
    cls: Class<*>?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ChildRecyclerView(context, attrs, defStyleAttr), OnUserVisibleChange {

    /**
     * Set to true once a load has produced items; while it stays false, becoming visible starts
     * another load.
     */
    private var hasLoadData = false
    private var goStudyActivityClazz: Class<*>? = null
    private val mDataList = ArrayList<Course>()
    private val mEDataList = ArrayList<ProductListBean>()
    /**
     * One-based page number sent with every request; only loadMore raises it, and a failed later
     * product page lowers it again.
     */
    private var page = 1
    private var lesson: String = ""
    private var mTeacherId: String = ""
    /**
     * Coroutines run on the main dispatcher, so the lists and the adapter are changed on the UI
     * thread.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)
    private var isProduct = false
    /**
     * Set only around product requests; while true, neither onUserVisibleChange nor loadMore
     * starts another request.
     */
    private var isLoading = false
    /**
     * Cleared when a product page comes back with fewer than 10 items, which stops loadMore for
     * good.
     */
    private var hasMore = true

    init {
        goStudyActivityClazz = cls
        lesson = lessonType
        mTeacherId = teacherId
        // lesson type "3" lists products instead of courses
        isProduct = "3" == lessonType
        initRecyclerView()
        initLoadMore()
    }

    private fun initRecyclerView() {
        if (isProduct) {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = ShopListAdapter(R.layout.item_product_list, mEDataList)
            (adapter as ShopListAdapter).setOnItemClickListener { _, _, i ->
                val intent = Intent(context, ProductDetailActivity::class.java)
                // The click position indexes mEDataList, which is the same list the adapter
                // displays.
                intent.putExtra("id", mEDataList[i].id)
                context.startActivity(intent)
            }
            (adapter as ShopListAdapter).setEmptyView(R.layout.view_no_data)
        } else {
            layoutManager = GridLayoutManager(context, 2)
            adapter = TeacherCourseAdapter(R.layout.item_shop_detail_course, mDataList)
            (adapter as TeacherCourseAdapter).setOnItemClickListener { _, _, i: Int ->
                try {
                    // Any exception from building the intent or starting the activity is
                    // swallowed, so the tap then does nothing.
                    val intent = Intent(context, goStudyActivityClazz)
                    intent.putExtra("course_id", mDataList[i].id)
                    context.startActivity(intent)
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun initLoadMore() {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Checked whenever the scroll state changes, not on every scrolled pixel.
                tryLoadMoreIfNeed()
            }
        })
    }

    private fun tryLoadMoreIfNeed() {
        if (adapter == null) return

        // Only the staggered product grid is checked, so the course grid never pages beyond its
        // first request.
        if (layoutManager is StaggeredGridLayoutManager) {
            val manager = layoutManager as StaggeredGridLayoutManager
            val spanCount = manager.spanCount
            val lastItemPositions = IntArray(spanCount)
            manager.findLastVisibleItemPositions(lastItemPositions)
            for (i in 0 until spanCount) {
                // Example: with 25 items, a span whose last visible position is 21 or more (25 -
                // 4) triggers loading.
                if (lastItemPositions[i] >= adapter!!.itemCount - 4) {
                    // Stops after the first span that starts a load; while a load is running,
                    // loadMore returns false, so the remaining spans cannot start a second one.
                    if (loadMore()) return
                }
            }
        }
    }

    private fun initData() {
        if (isProduct) {
            isLoading = true
            scope.launch {
                // The page size of 10 here must match the size check on hasMore below.
                val request = ShopListRequest(
                    UserCache.getToken(), UserCache.getUserId(), "", "1",
                    "", page, 10, UserCache.getOfficeId(), mTeacherId
                )
                var response = getProductList(request)
                isLoading = false
                // A failed later page is asked for again on the next scroll; a short page is the last.
                if (response == null && page > 1) page--
                if (response != null) hasMore = response.data.size >= 10
                if (response == null || response.data.isEmpty()) {
                    // If the first page fails or is empty, hasLoadData stays false and the next
                    // visibility change retries.
                    hasLoadData = mEDataList.isNotEmpty()
                } else {
                    hasLoadData = true
                    // Appends each page, so the grid grows in the order the responses arrive.
                    mEDataList.addAll(response.data)
                    adapter?.notifyDataSetChanged()
                }
            }
        } else {
            // The course path requests the current page, which stays 1, and replaces the whole
            // list instead of appending.
            scope.launch {
                var response = getCourseList(
                    CourseListRequestContent(
                        UserCache.getUserId(),
                        UserCache.getToken(),
                        "1",
                        "",
                        "",
                        "",
                        "",
                        page.toString(),
                        "10",
                        lesson,
                        "1",
                        UserCache.getOfficeId(),
                        mTeacherId
                    )
                )
                if (response == null || response.data.isEmpty()) {
                    // A failed or empty result leaves hasLoadData false, so the request is made
                    // again the next time the view is shown.
                    hasLoadData = false
                } else {
                    hasLoadData = true
                    mDataList.clear()
                    mDataList.addAll(response.data)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Returns null on any exception, so callers handle a network failure the same way as a missing
     * response; a new helper is built on each call.
     */
    internal suspend fun getProductList(listRequestContent: ShopListRequest): BaseResponse<ArrayList<ProductListBean>>? {
        return try {
            val shopApiHelper =
                ShopApiHelper(
                    RetrofitBuilder.getService(
                        ApiService::class.java,
                        ApiService.BASE_URL
                    )
                )
            shopApiHelper.getEProductList(listRequestContent)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Builds a fresh helper on each call and turns any exception into null, just like
     * getProductList.
     */
    internal suspend fun getCourseList(listRequestContent: CourseListRequestContent): CourseListResponse? {
        return try {
            val courseApiHelper =
                CourseApiHelper(
                    RetrofitBuilder.getService(
                        ApiService::class.java,
                        ApiService.BASE_URL
                    )
                )
            courseApiHelper.getCourseList(listRequestContent)
        } catch (e: Exception) {
            null
        }
    }

    override fun onUserVisibleChange(isVisibleToUser: Boolean) {
        // Loads only when the view is shown, nothing has been loaded yet, and no product request
        // is running.
        if (!hasLoadData && !isLoading && isVisibleToUser) {
            initData()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // cancelChildren stops running requests but leaves the scope's Job active, so the view can
        // still load after it is reattached.
        scope.coroutineContext.cancelChildren()
    }

    /**
     * Asks for the next page of products, unless one is on its way or the last page has come.
     */
    private fun loadMore(): Boolean {
        // Returning false tells tryLoadMoreIfNeed that no load was started.
        if (isLoading || !hasMore) return false
        // Page is raised before initData so that the request asks for the next page.
        page++
        initData()
        return true
    }
}
