/*
 * Shows a course's comments through CommentViewModel, one page at a time. init builds the view
 * model and a load-more adapter, then asks for page 1. Each later page is requested when the
 * adapter's load-more module fires. getCommentList sends the current page together with the cached
 * user id and token. On success, showComments refreshes the header texts and either replaces or
 * extends the rows; on error, the page counter steps back. setCourseId has to be called before
 * init, because init sends the first request.
 */
package com.pribenix.apublic.course

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.comment.Comment
import com.pribenix.apublic.api.comment.CommentApiHelper
import com.pribenix.apublic.api.comment.CommentData
import com.pribenix.apublic.api.comment.CommentListRequestContent
import com.pribenix.apublic.api.comment.CommentModelFactory
import com.pribenix.apublic.comment.CommentViewModel
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.component.NoDataView
import com.pribenix.student.home.course.fragment.CommonFragment

/**
 * The comments tab of a course (CommentList): the count, the course's overall remark and the
 * students' comments, a page of [limit] at a time as the list is scrolled to its end.
 */
class CourseCommentFragment : CommonFragment() {
    private var courseId = ""
    /**
     * The 1-based page to request next. Load-more raises it and a failure lowers it again, so
     * after a failure it names the last page that loaded.
     */
    private var page = 1
    /**
     * Sent as the page size, and also the size below which a page counts as the last.
     */
    private val limit = 10
    private lateinit var viewModel: CommentViewModel
    private lateinit var adapter: CommentAdapter

    fun setCourseId(courseId: String) {
        this.courseId = courseId
    }

    override fun layoutId(): Int {
        return R.layout.fragment_course_comment
    }

    override fun init() {
        viewModel = ViewModelProviders.of(
            this,
            CommentModelFactory(CommentApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(CommentViewModel::class.java)
        adapter = CommentAdapter()
        // The counter goes up before the request, so getCommentList sends the new page number.
        adapter.loadMoreModule.setOnLoadMoreListener {
            page++
            getCommentList()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        getCommentList()
    }

    private fun getCommentList() {
        // Each call makes a new LiveData bound to the view's lifecycle, so its observer stops when
        // the view is destroyed.
        viewModel.getCommentList(CommentListRequestContent(UserCache.getUserId(), UserCache.getToken(), courseId, page, limit))
            .observe(viewLifecycleOwner, Observer {
                it?.let { resource ->
                    when (resource.status) {
                        // A success is taken to carry a body; data!! throws if it does not.
                        Status.SUCCESS -> showComments(resource.data!!.data)
                        Status.ERROR -> {
                            // The failed page is asked for again on the next load.
                            if (page > 1) {
                                page--
                                adapter.loadMoreModule.loadMoreFail()
                            }
                            Toast.makeText(context, "error", Toast.LENGTH_LONG).show()
                        }
                        Status.LOADING -> {
                        }
                    }
                }
            })
    }

    private fun showComments(data: CommentData) {
        requireView().findViewById<TextView>(R.id.tvCommentCount).text = "评价(${data.comment_count})"
        requireView().findViewById<TextView>(R.id.tvProductComment).text = data.product_comment
        // Page 1 replaces the rows and later pages append. With a page of 10 and then a page of 4,
        // the list shows 14 rows and load-more ends.
        if (page == 1) {
            adapter.setList(data.list)
        } else {
            adapter.addData(data.list)
        }
        // A short page is the last one.
        if (data.list.size < limit) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // Visibility follows the adapter's whole list, so an empty later page keeps the empty view
        // hidden.
        requireView().findViewById<NoDataView>(R.id.viewNoData).visibility =
            if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    private class CommentAdapter : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_course_comment), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: Comment) {
            holder.setText(R.id.tvName, item.user_name)
            holder.setText(R.id.tvTime, item.comment_time)
            holder.setText(R.id.tvContent, item.comment_content)
            // A score that is not a number, such as an empty string, gives zero; "4.5" gives 4.5f.
            holder.getView<RatingBar>(R.id.ratingBar).rating = item.coment_points.toFloatOrNull() ?: 0f
            Glide.with(context).load(item.user_avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(holder.getView<ImageView>(R.id.ivAvatar))
        }
    }
}
