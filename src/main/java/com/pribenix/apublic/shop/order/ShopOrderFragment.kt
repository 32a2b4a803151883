/*
 * Shows a paged, pull-to-refresh list of orders filtered by the status type passed to newInstance.
 * init sets up the list and the refresh and load-more listeners, and onResume triggers a reload.
 * Each of these sets pageNumber before calling fetchData. fetchData sends the one shared request
 * object to the view model and observes the result. handleData then appends or replaces rows,
 * depending on whether a load-more was in progress. The inner adapter binds each order's number,
 * status, products and status-dependent actions.
 */
package com.pribenix.apublic.shop.order

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.MyOrderRequestContent
import com.pribenix.apublic.api.ViewModelFactory
import com.pribenix.apublic.order.MyOrderData
import com.pribenix.apublic.order.MyOrderResponse
import com.pribenix.apublic.order.MyOrderViewModel
import com.pribenix.apublic.order.Product
import com.pribenix.apublic.views.NewLessonView
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.helper.showToast
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.component.ZLLoading
import kotlinx.android.synthetic.main.fragment_order.*

class ShopOrderFragment : BaseFragment(R.layout.fragment_order) {
	// Page sent with each request. Refresh and onResume reset it to 1, load-more adds 1, and a
	// failed load-more subtracts it again, so a failed page-3 load leaves it at 2.
	private var pageNumber = 1
	// A single request object is reused for every fetch. init writes its order_status and
	// fetchData writes its page, so both values persist between calls.
	private val mRequestContent: MyOrderRequestContent by lazy {
		MyOrderRequestContent(user_id = UserCache.getUserId(), token = UserCache.getToken())
	}
	internal val viewModel: MyOrderViewModel by lazy {
		ViewModelProviders.of(
			this, ViewModelFactory(
				ApiHelper(
					RetrofitBuilder.getService(
						ApiService::class.java,
						ApiService.BASE_URL
					)
				)
			)
		).get(MyOrderViewModel::class.java)
	}
	// Built on first use. context!! throws if that first use happens while the fragment has no
	// context.
	private val myAdapter: MyOrderAdapter by lazy {
		MyOrderAdapter(context!!)
	}

	override fun init() {
		// The type from newInstance is sent as a string; for example, newInstance(2) sends "2".
		// With no arguments it falls back to "0".
		mRequestContent.order_status = (arguments?.getInt(FRAGMENT_TYPE) ?: 0).toString()
		rvOrderList.apply {
			setEmptyView(viewNoData)
			adapter = myAdapter
			layoutManager = LinearLayoutManager(context)
		}
		swipeRefresh.apply {
			setRefreshHeader(ClassicsHeader(this@ShopOrderFragment.context))
			setRefreshFooter(ClassicsFooter(this@ShopOrderFragment.context))
			// Refresh restarts at page 1, so handleData replaces the list rather than appending.
			setOnRefreshListener {
				pageNumber = 1
				fetchData()
			}
			// Asks for the next page, which handleData appends below the current rows.
			setOnLoadMoreListener {
				pageNumber++
				fetchData()
			}
		}
	}

	override fun onResume() {
		// Reloads from the first page. A refresh resets it to 1, and each
		// load-more adds 1.
		pageNumber = 1
		fetchData()
		super.onResume()
	}

	companion object {
		private const val FRAGMENT_TYPE = "fragment_type"
		fun newInstance(type: Int): ShopOrderFragment {
			val fragment = ShopOrderFragment()
			val bundle = Bundle()
			bundle.apply {
				putInt(FRAGMENT_TYPE, type)
			}
			fragment.arguments = bundle
			return fragment
		}
	}

	private fun fetchData() {
		// Stamps the current page onto the shared request, then observes the returned LiveData
		// with the fragment as lifecycle owner. LOADING shows a non-cancelable dialog, and both
		// SUCCESS and ERROR hide it.
		viewModel.getEOrder(mRequestContent.apply { page = pageNumber }).observe(
			this,
			Observer{
				it?.run {
					when (status) {
						Status.SUCCESS -> {
							handleData(data)
							ZLLoading.hideDialog()
						}
						Status.ERROR -> {
							// isLoading is true only during a load-more, so the footer is finished
							// and the page rolled back, letting the next load-more retry the same
							// page. Otherwise the header refresh is finished.
							if (swipeRefresh.isLoading) {
								swipeRefresh.finishLoadMore()
								pageNumber--
							} else {
								swipeRefresh.finishRefresh()
							}
							ZLLoading.hideDialog()
							context?.showToast("获取失败")
						}
						Status.LOADING -> {
							ZLLoading.showDialog(context, "", false)
						}
					}
				}
			})
	}

	private fun handleData(data: MyOrderResponse?) {
		// The same isLoading test chooses append or replace. A null response or null list leaves
		// the rows unchanged but still stops the spinner.
		if (swipeRefresh.isLoading) {
			swipeRefresh.finishLoadMore()
			data?.data?.let {
				myAdapter.updateList(it)
			}
		} else {
			swipeRefresh.finishRefresh()
			data?.data?.let {
				myAdapter.setList(it)
			}
		}
	}

	// Keeps rows in datas. setList replaces them and updateList appends them, and both redraw the
	// whole list.
	inner class MyOrderAdapter(val context: Context) :
		RecyclerView.Adapter<MyOrderAdapter.MyOrderViewHolder>() {
		private var datas: MutableList<MyOrderData> = mutableListOf()
		fun setList(list: List<MyOrderData>) {
			datas.clear()
			datas.addAll(list)
			notifyDataSetChanged()
		}

		fun updateList(list: List<MyOrderData>) {
			datas.addAll(list)
			notifyDataSetChanged()
		}

		override fun onCreateViewHolder(
			parent: ViewGroup,
			viewType: Int
		): ShopOrderFragment.MyOrderAdapter.MyOrderViewHolder {
			return MyOrderViewHolder(
				LayoutInflater.from(context).inflate(
					R.layout.item_my_order,
					parent,
					false
				)
			)
		}

		override fun getItemCount(): Int = datas.size
		override fun onBindViewHolder(holder: MyOrderViewHolder, position: Int) {
			val data = datas[position]
			val products: List<Product>? = data.products
			holder.tvTitle.setText("订单号：" + data.order_num)
			// Status "1" gets the highlight color; any other status, including null, gets grey.
			if ("1" == data.order_status) {
				holder.tvSubTitle.setTextColor(Color.parseColor("#FF881C"))
			} else {
				holder.tvSubTitle.setTextColor(Color.parseColor("#959A9E"))
			}
			holder.tvSubTitle.setText(data.order_status_name)
			// Cleared first because a recycled holder still carries the product views of the row
			// it showed before.
			holder.llLessonContainer.removeAllViews()
			if (products != null) {
				for (product in products) {
					// user_name!! throws when an order with products has a null user name.
					holder.llLessonContainer.addView(
						NewLessonView(
							context,
							null,
							0,
							product,
							data.user_name!!
						)
					)
				}
			}
			// Only for user type "1" are the buttons changed. For other user types, and for
			// statuses other than "1", "2" or "3", visibility stays as the layout or the holder's
			// previous binding left it.
			if ("1" == UserCache.getUserType()) {
				val orderStatus: String? = data.order_status
				when (orderStatus) {
					"1" -> {
						holder.tvPay.setVisibility(View.VISIBLE)
						holder.tvCancel!!.visibility = View.VISIBLE
						holder.tvSelectTime!!.visibility = View.GONE
						holder.llAlready!!.visibility = View.GONE
					}
					"2" -> {
						holder.tvPay.setVisibility(View.GONE)
						holder.tvCancel!!.visibility = View.GONE
						holder.tvSelectTime!!.visibility = View.VISIBLE
						holder.llAlready!!.visibility = View.VISIBLE
						holder.tv1!!.text = data.lesson_sum
						holder.tv2!!.text = data.lesson_on
						holder.tv3!!.text = data.lesson_off
						holder.tv4!!.text = data.lesson_expiration_date
					}
					"3" -> {
						holder.tvPay.setVisibility(View.GONE)
						holder.tvCancel!!.visibility = View.GONE
						holder.tvSelectTime!!.visibility = View.GONE
						holder.llAlready!!.visibility = View.GONE
					}
				}
			}
			holder.itemView.setOnClickListener {
			}
			holder.tvCancel.setOnClickListener {
			}
			holder.tvSelectTime.setOnClickListener {
			}
			holder.tvPay.setOnClickListener {
			}
		}

		inner class MyOrderViewHolder(itemView: View) :
			RecyclerView.ViewHolder(itemView) {
			/**
			 * Each view is looked up on first access and then cached for the holder's lifetime.
			 */
			val tvTitle by lazy { itemView.findViewById<TextView>(R.id.tvTitle) }
			val tvSubTitle by lazy { itemView.findViewById<TextView>(R.id.tvSubTitle) }
			val llLessonContainer by lazy { itemView.findViewById<LinearLayout>(R.id.llLessonContainer) }
			val tvPay by lazy { itemView.findViewById<TextView>(R.id.tvPay) }
			val tvCancel by lazy { itemView.findViewById<TextView>(R.id.tvCancel) }
			val tv1 by lazy { itemView.findViewById<TextView>(R.id.tv1) }
			val tv2 by lazy { itemView.findViewById<TextView>(R.id.tv2) }
			val tv3 by lazy { itemView.findViewById<TextView>(R.id.tv3) }
			val tv4 by lazy { itemView.findViewById<TextView>(R.id.tv4) }
			val tvSelectTime by lazy { itemView.findViewById<TextView>(R.id.tvSelectTime) }
			val llAlready by lazy { itemView.findViewById<LinearLayout>(R.id.alreadyPay) }
		}
	}
}
