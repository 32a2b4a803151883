/*
 * Shows one order's details, opened through launch with an order id passed as an intent extra.
 * init asks BViewModel for that order and observes orderDetailsData, so each non-null value fills
 * the text views, adds a LessonView built from a Product, and appends the order images to mData.
 * mData is shared by the three-column image grid's adapter and its click handler, which opens the
 * full image list at the tapped position. initTitleBar hides the action bar and switches the
 * status bar to dark icons.
 */
package com.pribenix.apublic.order

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.GridImageAdapter
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.ImageUrlBean
import com.pribenix.base.helper.showToast
import com.pribenix.base.utils.ViewBigImageUtils
import com.pribenix.component.getStatusBarHeight
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseActivity(R.layout.activity_order_detail) {
    
    
    companion object {
        private const val EXTRA_PRODUCT = "extra_product"
        
        /**
         * Puts the order id, which may be null, under EXTRA_PRODUCT; init reads it back with
         * getStringExtra under the same key.
         */
        fun launch(from: Context, orderId: String?) {
            val intent = Intent(from, com.pribenix.apublic.order.OrderDetailActivity::class.java)
            intent.putExtra(EXTRA_PRODUCT, orderId)
            from.startActivity(intent)
        }
    }
    
    override fun initTitleBar() {
        val currentActionBar: ActionBar? = supportActionBar
        currentActionBar?.hide()
        val window = window
        val decorView = window.decorView
        // The value is assigned rather than combined with OR, so any other system UI flags already
        // set on the decor view are cleared.
        val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
    }
    
    // Created on first use inside init and scoped to this activity through
    // ViewModelProvider(this).
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }
    
    // This list backs both the adapter and the click handler, so it is changed in place and never
    // replaced; a new list would no longer be the one the adapter holds.
    private var mData: ArrayList<ImageUrlBean> = arrayListOf()
    
    
    override fun init() {
        
        // Moves the guideline down by the status bar height, so the content starts below the
        // status bar.
        guidelineStatusBar.setGuidelineBegin(getStatusBarHeight(this))
        
        btnBack.setOnClickListener { onBackPressed() }
        
        val adapter = GridImageAdapter(R.layout.item_image_span, mData)
        
        val orderId = intent.getStringExtra(EXTRA_PRODUCT)
        
        // The request is started before the observer is registered; LiveData still hands a value
        // to an observer that attaches later, so no result is missed.
        mViewModel.getOrderDetails(orderId)
        mViewModel.orderDetailsData.observe(this) {
            // Product's product_price field takes discount_price, while total_price keeps the
            // order's total_price.
            it?.let { info ->
                val product = Product(
                    product_count = info.product_count,
                    product_id = info.product_id,
                    product_img_url = info.product_img_url,
                    product_name = info.product_name,
                    product_price = info.discount_price,
                    teacher_name = info.teacher_name,
                    total_price = info.total_price,
                    product_type = info.product_type
                )
                llLessonContainer.addView(LessonView(this, product = product))
                tvPay.text = "¥ ${info.real_pay}"
                tvOrderNumber.text = info.order_num
                tvOrderTime.text = info.order_time
                tvPayType.text = info.pay_type_name
                tvPayTime.text = info.pay_time
                tvMemo.text = info.order_remarks
                tvStatus.text = info.order_status_name
                tvLessonAll.text = info.lesson_sum
                tvLessonAlready.text = info.lesson_off
                tvLessonLeft.text = info.lesson_on
                tvLessonDate.text = info.lesson_expiration_date
                tvStudentName.text = info.user_name
                tvBuyCount.text = info.product_count
                tvGiveCount.text = info.give_count
                tvDiscountPrice.text = info.order_total
                tvDiscountFee.text = info.discount_percent
                tvDiscountMoney.text = info.discount_money
                tvDiscountUnit.text = info.discount_price
                tvRealPay.text = info.real_pay
                // Notifying the adapter after addAll makes the grid redraw with the new images.
                mData.addAll(info.order_imgs)
                adapter.notifyDataSetChanged()
            }
        }
        gridRecyclerView.layoutManager = GridLayoutManager(this, 3)
        gridRecyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val data = ArrayList<String>()
            mData.forEach { image ->
                data.add(image.img_url)
            }
            ViewBigImageUtils.displayBigImages(this, data, position)
        }
        tvCall.setOnClickListener {
            showToast(this, "暂未开放！")
        }
    }
    
    
}
