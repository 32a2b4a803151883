/*
 * Shows one tab of the user's orders in a paged, pull-to-refresh list, filtered by the order
 * status given to newInstance. init wires the list, the refresh layout and the search box, and
 * every refresh, load-more, search or resume calls fetchData. fetchData sends the one shared
 * mRequestContent with the current pageNumber and keyWords, then handleData either replaces or
 * appends the adapter's rows, depending on whether the footer was loading. Each bound row gets
 * click listeners that show the plan, cancel, book a lesson time, pay through MyOrderActivity or
 * open the detail and student screens. Which buttons and hour counts a row shows depends on its
 * order_status string and on UserCache.getUserType().
 */
package com.pribenix.apublic.order

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.MyOrderRequestContent
import com.pribenix.apublic.api.OrderCancelRequestContent
import com.pribenix.apublic.api.ViewModelFactory
import com.pribenix.apublic.api.category.ApplyTeacherTimeRequestContent
import com.pribenix.apublic.api.category.TeacherApiHelper
import com.pribenix.apublic.api.category.TeacherDate
import com.pribenix.apublic.api.category.TeacherRequestContent
import com.pribenix.apublic.api.category.TeacherViewModelFactory
import com.pribenix.apublic.study.StudentInfoActivity
import com.pribenix.apublic.teacher.TeacherViewModel
import com.pribenix.apublic.views.NewLessonView
import com.pribenix.base.MultiChoosePopUp
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.helper.showToast
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.component.NoDataView
import com.pribenix.component.RecyclerViewEmptySupport
import com.pribenix.component.ZLLoading
import java.util.ArrayList

class OrderFragment : BaseFragment(R.layout.fragment_order) {


    companion object {
        private const val FRAGMENT_TYPE = "fragment_type"

        /**
         * The type is stored in the arguments and becomes the order_status filter in init; for
         * example, newInstance(2) makes every request of this fragment ask for order_status "2".
         */
        fun newInstance(type: Int): OrderFragment {
            return OrderFragment().apply {
                arguments = Bundle().apply {
                    putInt(FRAGMENT_TYPE, type)
                }
            }
        }
    }

    /**
     * Inner, so that binding can build each row's listeners with the fragment's own private click
     * methods and view models.
     */
    inner class MyOrderAdapter(private val context: Context) :
        RecyclerView.Adapter<MyOrderAdapter.MyOrderViewHolder>() {

        /**
         * Rows currently shown, across every page loaded so far; the only writers are setList and
         * updateList.
         */
        private var datas: MutableList<MyOrderData> = ArrayList<MyOrderData>()

        /**
         * Replaces all rows: used for page 1, after a pull refresh, a search, a cancel or a
         * resume.
         */
        fun setList(list: List<MyOrderData>) {
            datas.clear()
            datas.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Appends a loaded page after the existing rows; both methods redraw the whole list rather
         * than the changed range.
         */
        fun updateList(list: List<MyOrderData>) {
            datas.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyOrderViewHolder {
            val inflate = LayoutInflater
                .from(context)
                .inflate(R.layout.item_my_order, parent, false)
            return MyOrderViewHolder(inflate)
        }

        override fun onBindViewHolder(holder: MyOrderViewHolder, position: Int) {
            val myOrderData = datas[position]
            val products: List<Product>? = myOrderData.products
            holder.tvTitle.text = "下单时间：" + myOrderData.order_time
            holder.tvSubTitle.text = myOrderData.order_status_name
            // The container is emptied first, so a recycled row never keeps lesson views from the
            // order it showed before.
            holder.llLessonContainer.removeAllViews()
            if (products != null) {
                for (product in products) {
                    // Each product's product_type is overwritten with the order's lesson_type, so
                    // every lesson view in the row carries the order's type.
                    product.product_type = myOrderData.lesson_type
                    // user_name must be non-null whenever the order has at least one product, or
                    // the !! throws during binding.
                    holder.llLessonContainer
                        .addView(NewLessonView(context, null, 0, product, myOrderData.user_name!!))
                }
            }
            // Rows are recycled, so the hours a paid order showed are hidden again before this one.
            holder.llAlready.visibility = View.GONE
            holder.view1.visibility = View.GONE
            holder.view2.visibility = View.GONE
            // Only status "2" shows the block of lesson counts and the expiry date, filled from
            // the order's lesson_sum, lesson_off, lesson_on and lesson_expiration_date.
            if ("2" == myOrderData.order_status) {
                holder.llAlready.visibility = View.VISIBLE
                holder.view1.visibility = View.VISIBLE
                holder.tv1.text = myOrderData.lesson_sum
                holder.tv2.text = myOrderData.lesson_off
                holder.tv3.text = myOrderData.lesson_on
                holder.tv4.text = myOrderData.lesson_expiration_date

                // For user type "1", view2 appears only on status "2" rows; for every other user
                // type it is made visible further down whatever the status.
                if (UserCache.getUserType() == "1")
                    holder.view2.visibility = View.VISIBLE
            }
            // Only user type "1" can get pay, cancel or time booking: "1" shows pay and cancel,
            // "2" shows booking, and "3" hides all three; booking is always hidden for other user
            // types.
            if ("1" == UserCache.getUserType()) {
                //订单状态为1时展示付款和取消按钮，为2、3时隐藏
                when (myOrderData.order_status) {
                    "1" -> {
                        holder.tvPay.visibility = View.VISIBLE
                        holder.tvCancel.visibility = View.VISIBLE
                        holder.tvSelectTime.visibility = View.GONE
                    }
                    "2" -> {
                        holder.tvPay.visibility = View.GONE
                        holder.tvCancel.visibility = View.GONE
                        holder.tvSelectTime.visibility = View.VISIBLE
                    }
                    "3" -> {
                        holder.tvPay.visibility = View.GONE
                        holder.tvCancel.visibility = View.GONE
                        holder.tvSelectTime.visibility = View.GONE
                    }
                }
            } else {
                holder.view2.visibility = View.VISIBLE
                holder.tvSelectTime.visibility = View.GONE
                when (myOrderData.order_status) {
                    "2" -> {
                    }
                }
            }
            // Listeners are set again on every bind so that they capture this row's order and not
            // the one a recycled holder showed before.
            holder.tvJiaoXue.setOnClickListener(jiaoXueClickListener(myOrderData, this, position, holder))
            holder.tvCancel.setOnClickListener(cancelClickListener(myOrderData, this, position, holder))
            holder.tvSelectTime.setOnClickListener(selectTimeClickListener(myOrderData, this, position, holder))
            holder.tvPay.setOnClickListener(payClickListener(myOrderData, this, position, holder))
            holder.itemView.setOnClickListener(itemClickListener(myOrderData, this, position, holder))
            holder.tvFile.setOnClickListener(fileClickListener(myOrderData, this, position, holder))

        }

        override fun getItemCount(): Int {
            return datas.count()
        }

        inner class MyOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Each view is looked up once per holder, on first access, and cached by the lazy
             * delegate for later binds.
             */
            val tvTitle by lazy {
                itemView.findViewById<TextView>(R.id.tvTitle)
            }
            val tvSubTitle by lazy {
                itemView.findViewById<TextView>(R.id.tvSubTitle)
            }
            val llLessonContainer by lazy {
                itemView.findViewById<LinearLayout>(R.id.llLessonContainer)
            }
            val tvPay by lazy {
                itemView.findViewById<TextView>(R.id.tvPay)
            }
            val tvCancel by lazy {
                itemView.findViewById<TextView>(R.id.tvCancel)
            }
            val tv1 by lazy {
                itemView.findViewById<TextView>(R.id.tv1)
            }
            val tv2 by lazy {
                itemView.findViewById<TextView>(R.id.tv2)
            }
            val tv3 by lazy {
                itemView.findViewById<TextView>(R.id.tv3)
            }
            val tv4 by lazy {
                itemView.findViewById<TextView>(R.id.tv4)
            }
            val view1 by lazy {
                itemView.findViewById<View>(R.id.view1)
            }
            val view2 by lazy {
                itemView.findViewById<View>(R.id.view2)
            }
            val tvFile by lazy {
                itemView.findViewById<TextView>(R.id.tvFile)
            }
            val tvSelectTime by lazy {
                itemView.findViewById<TextView>(R.id.tvSelectTime)
            }
            val llAlready by lazy {
                itemView.findViewById<LinearLayout>(R.id.alreadyPay)
            }
            val tvJiaoXue by lazy {
                itemView.findViewById<TextView>(R.id.tvJiaoXue)
            }
        }

    }

    /**
     * Built on first access with requireContext(), so it must not be touched before the fragment
     * is attached.
     */
    private val myAdapter: MyOrderAdapter by lazy {
        MyOrderAdapter(requireContext())
    }

    private val viewModel: MyOrderViewModel by lazy {
        // Created on first use; ViewModelProviders.of(this) scopes it to this fragment, so later
        // lookups get the same instance.
        val apiHelper = ApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL))
        val viewModel =
            ViewModelProviders.of(this, ViewModelFactory(apiHelper)).get(MyOrderViewModel::class.java)
        viewModel
    }

    private val teacherViewModel: TeacherViewModel by lazy {
        // Same pattern as viewModel, with the teacher API helper and factory.
        val apiHelper = TeacherApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL))
        ViewModelProviders.of(this, TeacherViewModelFactory(apiHelper)).get(TeacherViewModel::class.java)
    }

    /**
     * 教学计划: shows the study plan the teacher wrote for this order.
     */
    private fun jiaoXueClickListener(
        data: MyOrderData, adapter: MyOrderAdapter, position: Int, holder: MyOrderAdapter.MyOrderViewHolder
    ) = View.OnClickListener {
        // A null or empty student_plan shows a fixed placeholder text instead of an empty message.
        AlertDialog.Builder(requireContext())
            .setTitle("教学计划")
            .setMessage(if (data.student_plan.isNullOrEmpty()) "暂无教学计划" else data.student_plan)
            .setPositiveButton("确定", null)
            .show()
    }

    /**
     * Cancels an unpaid order (OrderCancel), then reloads the list so the row shows its new state.
     */
    private fun cancelClickListener(
        data: MyOrderData, adapter: MyOrderAdapter, position: Int, holder: MyOrderAdapter.MyOrderViewHolder
    ) = View.OnClickListener {
        // The request carries the cached user id and token plus this row's order id; a loading
        // dialog is shown while the request runs.
        viewModel.cancelOrder(
            OrderCancelRequestContent(UserCache.getUserId(), UserCache.getToken(), order_id = data.id)
        ).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        ZLLoading.hideDialog()
                        showToast(context, resource.data!!.msg)
                        // Only code "0" reloads from page 1; any other code just shows the
                        // server's msg and leaves the list as it is.
                        if (resource.data.code == "0") {
                            pageNumber = 1
                            fetchData()
                        }
                    }
                    Status.ERROR -> {
                        ZLLoading.hideDialog()
                        showToast(context, "取消失败")
                    }
                    Status.LOADING -> ZLLoading.showDialog(context, "", false)
                }
            }
        })
    }

    /**
     * 预约上课: lists the teacher's free lesson times for this paid order; the one picked is booked.
     */
    private fun selectTimeClickListener(
        data: MyOrderData, adapter: MyOrderAdapter, position: Int, holder: MyOrderAdapter.MyOrderViewHolder
    ) = View.OnClickListener {
        // Missing teacher id, order id or lesson type are sent as empty strings instead of null.
        teacherViewModel.getTeacherTimeList(
            TeacherRequestContent(
                UserCache.getToken(), UserCache.getUserId(), data.teacher_id ?: "",
                UserCache.getUserType(), data.id ?: "", data.lesson_type ?: ""
            )
        ).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        ZLLoading.hideDialog()
                        // Only entries whose lesson_status is "1" are offered; if none are left
                        // the user gets a toast and no popup.
                        val times = resource.data!!.data.filter { time -> time.lesson_status == "1" }
                        if (times.isEmpty()) {
                            showToast(context, "暂无可预约的时间")
                        } else {
                            // Labels are mapped from the same filtered list in the same order, so
                            // the index picked in the popup points straight into times.
                            MultiChoosePopUp(requireActivity(),
                                times.map { time -> "${time.lesson_day} ${time.lesson_week} ${time.lesson_date}" },
                                "选择上课时间",
                                object : MultiChoosePopUp.ItemClickCallback {
                                    override fun onClick(position: Int) {
                                        applyTime(data, times[position])
                                    }
                                }).showAtLocation(requireView(), Gravity.BOTTOM, 0, 0)
                        }
                    }
                    Status.ERROR -> {
                        ZLLoading.hideDialog()
                        showToast(context, "获取失败")
                    }
                    Status.LOADING -> ZLLoading.showDialog(context, "", false)
                }
            }
        })
    }

    /**
     * Books one lesson of the order at the picked time (TeacherTimeApply): id is the time, order_id the order.
     */
    private fun applyTime(data: MyOrderData, time: TeacherDate) {
        // The time is sent as lesson_day and lesson_date joined by one space; the order id and
        // lesson type fall back to empty strings.
        teacherViewModel.applyTeacherTime(
            ApplyTeacherTimeRequestContent(
                UserCache.getToken(), UserCache.getUserId(), UserCache.getUserType(),
                "${time.lesson_day} ${time.lesson_date}", data.id ?: "", data.lesson_type ?: ""
            )
        ).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        ZLLoading.hideDialog()
                        // On success only the server's msg is shown; the order list is not
                        // reloaded here.
                        showToast(context, resource.data!!.msg)
                    }
                    Status.ERROR -> {
                        ZLLoading.hideDialog()
                        showToast(context, "预约失败")
                    }
                    Status.LOADING -> ZLLoading.showDialog(context, "", false)
                }
            }
        })
    }

    /**
     * Pays an unpaid order on the screen MyOrderActivity was given as pay_activity.
     */
    private fun payClickListener(
        data: MyOrderData, adapter: MyOrderAdapter, position: Int, holder: MyOrderAdapter.MyOrderViewHolder
    ) = View.OnClickListener {
        (requireActivity() as MyOrderActivity).payOrder(data)
    }

    /**
     * Tapping anywhere else on the row opens the order's detail screen for data.id.
     */
    private fun itemClickListener(
        data: MyOrderData, adapter: MyOrderAdapter, position: Int, holder: MyOrderAdapter.MyOrderViewHolder
    ) = View.OnClickListener {
        OrderDetailActivity.launch(requireContext(), data.id)
    }

    /**
     * 学员档案 of the order's student; a teacher may rewrite the study plan there.
     */
    private fun fileClickListener(
        data: MyOrderData, adapter: MyOrderAdapter, position: Int, holder: MyOrderAdapter.MyOrderViewHolder
    ) = View.OnClickListener {
        // Uses the first product's product_id, or an empty string when the order has no products;
        // the last flag is true only for user type "0".
        StudentInfoActivity.launch(
            requireContext(), "", data.user_id ?: "", data.id ?: "",
            data.products?.firstOrNull()?.product_id ?: "", data.teacher_id ?: "",
            data.user_name ?: "", UserCache.getUserType() == "0"
        )
    }

    override fun init() {
        // Defaults to 0 when the fragment has no arguments, which makes the filter "0".
        var type = 0
        arguments?.apply {
            type = getInt(FRAGMENT_TYPE)
        }
        mRequestContent.order_status = "$type"
        mRequestContent.keywords = keyWords
        val rySearch = requireView().findViewById<RelativeLayout>(R.id.rySearch)
        // The search bar is shown only to user type "0"; other users never change keyWords.
        rySearch.visibility = if(UserCache.getUserType()=="0") View.VISIBLE else View.GONE
        Log.d("OrderFragment", "orderstatus ${mRequestContent.order_status}")
        RecyclerViewEmptySupport@ requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvOrderList).apply {
            adapter = myAdapter
            layoutManager = LinearLayoutManager(context)
        }
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
        // Header and footer must be set before the refresh and load-more listeners can be used.
        refresh.setRefreshHeader(ClassicsHeader(context))
        refresh.setRefreshFooter(ClassicsFooter(context))
        // A pull refresh always restarts at page 1, so handleData replaces the rows.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            pageNumber = 1
            fetchData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnLoadMoreListener {
            // The page is raised before the request; if the request fails, the error branch of
            // fetchData lowers it again.
            pageNumber++
            fetchData()
        }

        requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                // The typed text is stored in keyWords and only reaches the request at the next
                // fetchData.
                keyWords = requireView().findViewById<EditText>(R.id.etSearch).text.toString()
                pageNumber = 1
                fetchData()
            }
            // Returning false leaves the editor's default handling of the action in place.
            return@setOnEditorActionListener false
        }
    }

    /**
     * Page to request next; set by refresh, load-more, search, cancel and resume, and read again
     * in fetchData's error branch.
     */
    private var pageNumber = 1
    private var keyWords = ""

    override fun onResume() {
        // Reloads on every resume from the first page with whatever keyWords are current at that
        // moment.
        pageNumber = 1
        // The reload starts before super.onResume() is called.
        fetchData()
        super.onResume()
    }

    private fun fetchData() {
        // page and keywords are copied into the shared request object just before every call, so
        // the latest pageNumber and keyWords always win.
        viewModel.getOrder(mRequestContent.apply { page = pageNumber; keywords = keyWords }).observe(this, Observer {
            it?.let { resources ->
                when (resources.status) {
                    Status.SUCCESS -> {
                        // The empty view shows only when page 1 comes back empty; a later empty
                        // page keeps the rows already loaded and hides the view.
                        if (pageNumber == 1)
                            if (resources.data!!.data.isEmpty()) {
                                requireView().findViewById<NoDataView>(R.id.viewNoData).visibility = View.VISIBLE
                            } else {
                                requireView().findViewById<NoDataView>(R.id.viewNoData).visibility = View.GONE
                            }
                        else {
                            requireView().findViewById<NoDataView>(R.id.viewNoData).visibility = View.GONE
                        }
                        // it.data is the same response as resources.data; handleData chooses
                        // between append and replace.
                        handleData(it.data)
                        ZLLoading.hideDialog()
                    }
                    Status.ERROR -> {
                        context?.apply {
                            showToast(this, "获取失败")
                        }
                        view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.apply {
                            // Example: with pageNumber at 3, a failed load-more drops it back to
                            // 2, so the next load-more asks for page 3 again; a failed refresh
                            // leaves the page as it is.
                            if (isLoading) {
                                finishLoadMore()
                                if (pageNumber > 1) pageNumber--
                            } else {
                                finishRefresh()
                            }
                        }
                        ZLLoading.hideDialog()
                    }
                    Status.LOADING -> {
                        ZLLoading.showDialog(context, "", false)
                    }
                }
            }
        })
    }

    private fun handleData(data: MyOrderResponse?) {
        // Chooses by the footer's loading state rather than pageNumber: a load-more appends and
        // closes the footer, anything else replaces all rows and closes the header.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).isLoading) {
            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).finishLoadMore()
            data?.apply {
                this.data?.apply {
                    myAdapter.updateList(this)
                }
            }
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).finishRefresh()
            data?.apply {
                this.data?.apply {
                    myAdapter.setList(this)
                }
            }
        }
    }


    /**
     * A single request object is shared by every fetch, with the signed-in user's id and token;
     * order_status and keywords are set in init, then page and keywords are overwritten on each call.
     */
    private val mRequestContent: MyOrderRequestContent by lazy {
        // User id and token are read from UserCache once, at the first use of this property, and
        // are reused by every later request.
        val requestContent = MyOrderRequestContent(UserCache.getUserId(), UserCache.getToken())
        requestContent
    }
}
