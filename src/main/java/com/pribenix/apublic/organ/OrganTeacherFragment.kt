/*
 * Lists an organisation's teachers page by page through ShopViewModel. init reads the office id
 * from the arguments, builds the view model and an adapter over the teachers list held here, and
 * asks for page 1. The adapter's load-more listener raises page and asks again. showTeachers
 * clears the list on page 1, appends the new rows, and sets the load-more state and the empty
 * view. An error on a later page lowers the counter again.
 */
package com.pribenix.apublic.organ

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.shop.OrganTeacher
import com.pribenix.apublic.api.shop.OrganTeacherRequestContent
import com.pribenix.apublic.api.shop.ShopApiHelper
import com.pribenix.apublic.api.shop.ShopViewModelFactory
import com.pribenix.apublic.course.CourseDetailActivity
import com.pribenix.apublic.shop.ShopViewModel
import com.pribenix.apublic.teacher.TeacherDetailActivity
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.component.NoDataView

/**
 * 名师风采: the teachers of the organisation given to newInstance (OfficeTeacherList), a page of
 * [limit] at a time as the list is scrolled to its end. A row opens TeacherDetailActivity.
 */
class OrganTeacherFragment : BaseFragment(R.layout.fragment_organ_teacher) {

    /**
     * Set from the arguments in init and sent with every request.
     */
    private var officeId: String = ""
    /**
     * The 1-based page to request next.
     */
    private var page = 1
    /**
     * Sent as the page size, and also the threshold below which a page counts as the last.
     */
    private val limit = 10
    /**
     * Backing list the adapter reads. It is changed in place and followed by notifyDataSetChanged.
     */
    private val teachers = ArrayList<OrganTeacher>()
    private lateinit var adapter: OrganTeacherAdapter
    private lateinit var viewModel: ShopViewModel

    companion object {
        private const val EXTRA_ID = "id"

        fun newInstance(id: String): OrganTeacherFragment {
            val fragment = OrganTeacherFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun init() {
        officeId = arguments?.getString(EXTRA_ID) ?: ""
        viewModel = ViewModelProviders.of(
            this,
            ShopViewModelFactory(ShopApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(ShopViewModel::class.java)

        adapter = OrganTeacherAdapter(R.layout.item_organ_teacher, teachers)
        // Passes the tapped teacher's id and CourseDetailActivity's class to
        // TeacherDetailActivity.launch.
        adapter.setOnItemClickListener { _, _, position ->
            TeacherDetailActivity.launch(requireContext(), teachers[position].id, CourseDetailActivity::class.java)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            page++
            getTeachers()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        getTeachers()
    }

    private fun getTeachers() {
        // Each call makes a new LiveData observed with the view's lifecycle. It sends the page and
        // limit with the cached user id and token.
        viewModel.getTeachers(OrganTeacherRequestContent(UserCache.getUserId(), UserCache.getToken(), officeId, page, limit))
            .observe(viewLifecycleOwner, Observer {
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> showTeachers(resource.data!!.data)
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

    private fun showTeachers(list: List<OrganTeacher>) {
        // Page 1 starts from empty, so a reload does not repeat rows. For example, a page of 10
        // then a page of 3 gives 13 teachers and ends load-more.
        if (page == 1) {
            teachers.clear()
        }
        teachers.addAll(list)
        adapter.notifyDataSetChanged()
        // A short page is the last one.
        if (list.size < limit) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // Shows the empty view only when no teacher has loaded at all.
        requireView().findViewById<NoDataView>(R.id.viewNoData).visibility =
            if (teachers.isEmpty()) View.VISIBLE else View.GONE
    }
}
