/*
 * Runs one of two paths, picked by the intent. With "order_info", it shows that order's products
 * and total and hides the options, coupons and remark. Otherwise it loads the course for
 * "course_id" and builds radio groups for the class type, level and duration, checking the ones
 * passed in the extras. It then asks ProductPrice for the price. submitOrder builds an OrderAdd
 * request from orderInfo or detail, keeps the returned order_id and pays with WeChat or Alipay. A
 * successful payment opens PaySuccessActivity with the price.
 */
package com.pribenix.student.home.order

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.course.CourseApiHelper
import com.pribenix.apublic.api.course.CourseDetail
import com.pribenix.apublic.api.course.CourseDetailRequestContent
import com.pribenix.apublic.api.course.CoursePriceRequestContent
import com.pribenix.apublic.api.course.CourseViewModelFactory
import com.pribenix.apublic.api.course.Levels
import com.pribenix.apublic.api.course.Ones
import com.pribenix.apublic.api.course.Times
import com.pribenix.apublic.course.view_model.CourseDetailViewModel
import com.pribenix.apublic.order.LessonView
import com.pribenix.apublic.order.MyOrderData
import com.pribenix.apublic.order.Product
import com.pribenix.apublic.pay.AliPayHelper
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.network.Resource
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.base.wxhelper.WeiXinAPIHelper
import com.pribenix.base.wxhelper.WxPayOrderInfo
import com.pribenix.component.ZLLoading
import com.pribenix.student.R
import com.pribenix.student.api.ApiService
import com.pribenix.student.api.home.order.CreateOrderRequestContent
import com.pribenix.student.api.home.order.OrderApiHelper
import com.pribenix.student.api.home.order.OrderViewModelFactory
import com.pribenix.student.api.home.order.PayOrderInfo
import com.pribenix.student.api.home.order.product
import kotlinx.android.synthetic.main.activity_submit_order.*

/**
 * 确认订单: a course (extra "course_id", with the class type, level and duration chosen on its page
 * or here, priced by ProductPrice) or an unpaid order (extra "order_info") is ordered with OrderAdd and
 * paid with WeChat or Alipay. A paid answer opens PaySuccessActivity; any other leaves the order unpaid.
 */
class SubmitOrderActivity : BaseActivity(R.layout.activity_submit_order) {

    // Built through the student module's ApiService and created on first use, which is the first
    // submit.
    private val orderViewModel: OrderViewModel by lazy {
        ViewModelProviders.of(
            this,
            OrderViewModelFactory(OrderApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(OrderViewModel::class.java)
    }

    // Uses the public module's ApiService and base url, not the student one that orderViewModel
    // uses.
    private val courseViewModel: CourseDetailViewModel by lazy {
        ViewModelProviders.of(
            this,
            CourseViewModelFactory(
                CourseApiHelper(
                    RetrofitBuilder.getService(
                        com.pribenix.apublic.api.ApiService::class.java,
                        com.pribenix.apublic.api.ApiService.BASE_URL
                    )
                )
            )
        ).get(CourseDetailViewModel::class.java)
    }

    // Only the course path sets this, when the details arrive; the order path leaves it null, and
    // getPrice and setPrice then skip their course steps.
    private var detail: CourseDetail? = null
    private var orderInfo: MyOrderData? = null
    // These hold the selected options. They start from the extras and are overwritten by
    // fillOptions with the option actually checked.
    private var ones: Ones? = null
    private var levels: Levels? = null
    private var times: Times? = null

    /** The amount to pay: the option's price for a course, the order's total for an order. */
    private var price = ""
    /** The latest price request; an earlier one still out is no longer heard. */
    private var priceRequest: LiveData<Resource<EmptyResponse>>? = null

    /** Empty until OrderAdd made the order; a second submit pays the same order. */
    private var orderId = ""
    // Read twice: when the request is built, for pay_type, and again when OrderAdd answers, to
    // pick the payment.
    private var isWxPay = true

    override fun init() {
        tvTitle.text = "确认订单"
        imgBack.setOnClickListener { finish() }
        rgPayType.setOnCheckedChangeListener { _, checkedId ->
            isWxPay = checkedId == R.id.rbWxPay
        }
        btnSubmit.setOnClickListener { submitOrder() }

        // If both extras are present, "order_info" wins and any course extras are ignored.
        val order: MyOrderData? = intent.getParcelableExtra("order_info")
        if (order != null) {
            showOrder(order)
        } else {
            // These extras are only preferences; fillOptions falls back to the first option when
            // one is missing or absent from the course.
            ones = intent.getSerializableExtra("ones") as Ones?
            levels = intent.getSerializableExtra("levels") as Levels?
            times = intent.getSerializableExtra("times") as Times?
            getCourseDetail(intent.getStringExtra("course_id")!!)
        }
    }

    private fun showOrder(order: MyOrderData) {
        orderInfo = order
        // Reusing the order's id makes OrderAdd resend this order rather than create a new one.
        orderId = order.id ?: ""
        llOptions.visibility = View.GONE
        llCoupon.visibility = View.GONE
        // The order keeps the remark it was placed with.
        etRemark.visibility = View.GONE
        order.products?.forEach { product ->
            llLessonContainer.addView(LessonView(this, product = product))
        }
        tvTeacherName.text = order.products?.firstOrNull()?.teacher_name
        // detail is null on this path, so setPrice only stores and shows the total, and the lesson
        // rows added above remain.
        setPrice(order.order_total ?: "")
    }

    private fun getCourseDetail(courseId: String) {
        // Each LOADING shows a cancelable dialog, which SUCCESS or ERROR hides.
        courseViewModel.getCourseDetail(CourseDetailRequestContent("", courseId)).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        ZLLoading.hideDialog()
                        showCourse(resource.data!!.data)
                    }
                    Status.ERROR -> {
                        ZLLoading.hideDialog()
                        Utils.showToast(this, "获取失败")
                    }
                    Status.LOADING -> ZLLoading.showDialog(this, "", true)
                }
            }
        })
    }

    private fun showCourse(data: CourseDetail) {
        detail = data
        tvTeacherName.text = "${data.teacher_name}  ${data.product_type_name}"
        // Each call fills one group, and its last lambda writes the checked option back into the
        // matching field.
        fillOptions(llOnes, rgOnes, data.ones, ones, { it.one_name }) { ones = it }
        fillOptions(llLevels, rgLevels, data.levels, levels, { it.level_name }) { levels = it }
        fillOptions(llTimes, rgTimes, data.times, times, { it.time_name }) { times = it }
        // Coupons are shown as text only; the OrderAdd request does not include them.
        llCoupon.visibility = if (data.coupon_list.isEmpty()) View.GONE else View.VISIBLE
        data.coupon_list.forEach { coupon ->
            val textView = TextView(this)
            textView.text = "${coupon.type_name}  ${coupon.coupon_content}"
            llCoupon.addView(textView)
        }
        // The list price shows at once; getPrice replaces it when ProductPrice answers.
        setPrice(data.product_price)
        getPrice()
    }

    /**
     * One radio button an option; the chosen one (or else the first) starts checked, and a click
     * chooses it and asks its price.
     */
    private fun <T> fillOptions(
        row: View, group: RadioGroup, options: List<T>, chosen: T?, name: (T) -> String, choose: (T) -> Unit
    ) {
        row.visibility = if (options.isEmpty()) View.GONE else View.VISIBLE
        options.forEachIndexed { index, option ->
            val button = RadioButton(this)
            button.text = name(option)
            group.addView(button)
            // The chosen option is matched with equals. For example, with options [A, B] and
            // chosen B, B is checked; with chosen C or null, A is checked.
            if (option == chosen || (index == 0 && (chosen == null || !options.contains(chosen)))) {
                button.isChecked = true
                // Checking a button in code does not fire its click listener, so no price is
                // requested here. showCourse asks once after all three groups are filled.
                choose(option)
            }
            // This is a click listener, so tapping the already-checked button asks for the price
            // again.
            button.setOnClickListener {
                choose(option)
                getPrice()
            }
        }
    }

    /** ProductPrice: the price of the course with the chosen class type, level and duration. */
    private fun getPrice() {
        // The order path has no course, so its total is never re-priced.
        val course = detail ?: return
        // This must run before priceRequest is reassigned; after that, the older LiveData can no
        // longer be reached to detach it.
        priceRequest?.removeObservers(this)
        // An option group with no entries sends an empty id.
        priceRequest = courseViewModel.getCoursePrice(
            CoursePriceRequestContent(
                UserCache.getUserId(), UserCache.getToken(), UserCache.getUserType(), course.product_id,
                ones?.one_id ?: "", levels?.level_id ?: "", times?.time_id ?: ""
            )
        )
        priceRequest!!.observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        // Only code "0" carries a price. Any other code shows the server's msg and
                        // keeps the previous price.
                        if (resource.data!!.code == "0") setPrice(resource.data.data)
                        else Utils.showToast(this, resource.data.msg)
                    }
                    // A network error also keeps the previous price.
                    Status.ERROR -> Utils.showToast(this, "获取价格失败")
                    Status.LOADING -> {
                    }
                }
            }
        })
    }

    private fun setPrice(value: String) {
        // price is stored before the early return below, so the order path records its total too.
        price = value
        tvTotalPrice.text = "¥$value"
        val course = detail ?: return
        // On the course path, the single lesson row is rebuilt with the new value as both of its
        // prices and a count of "1".
        llLessonContainer.removeAllViews()
        llLessonContainer.addView(
            LessonView(
                this, product = Product(
                    "1", course.product_id, course.product_img_url, course.product_name,
                    value, course.teacher_name, value, course.product_type
                )
            )
        )
    }

    /** OrderAdd for the course with its options, or again for the unpaid order; then pays it. */
    private fun submitOrder() {
        // pay_type is "1" for WeChat and "2" for Alipay.
        val payType = if (isWxPay) "1" else "2"
        val order = orderInfo
        val course = detail
        val request = if (order != null) {
            // Only the order's first product goes into the request. Its count falls back to "1",
            // and product_count falls back to 1 when the count is not a number.
            val first = order.products?.firstOrNull()
            CreateOrderRequestContent(
                user_id = UserCache.getUserId(), token = UserCache.getToken(), teacher_id = order.teacher_id ?: "",
                pay_type = payType, order_money = price, order_remarks = etRemark.text.toString(),
                order_id = orderId,
                products = arrayListOf(
                    product(
                        first?.product_id ?: "", first?.product_price ?: "", first?.product_count ?: "1",
                        first?.product_name ?: "", first?.product_img_url ?: ""
                    )
                ),
                lesson_type = order.lesson_type ?: "1", product_price = first?.product_price ?: "",
                product_count = first?.product_count?.toIntOrNull() ?: 1
            )
        } else if (course != null) {
            CreateOrderRequestContent(
                user_id = UserCache.getUserId(), token = UserCache.getToken(), teacher_id = course.teacher_id,
                pay_type = payType, order_money = price, order_remarks = etRemark.text.toString(),
                order_id = orderId,
                products = arrayListOf(product(course.product_id, price, "1", course.product_name, course.product_img_url)),
                lesson_type = course.product_type, product_price = price, product_count = 1,
                one_id = ones?.one_id ?: "", level_id = levels?.level_id ?: "", time_id = times?.time_id ?: ""
            )
        } else {
            // Neither an order nor the course details are present (still loading or failed), so
            // the tap does nothing.
            return
        }
        // Each tap starts a new request with its own observer, behind a dialog that cannot be
        // cancelled.
        orderViewModel.createOrder(request).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        ZLLoading.hideDialog()
                        if (resource.data!!.code == "0") {
                            // The id is kept before paying, so a failed or cancelled payment that
                            // is submitted again resends the same order.
                            orderId = resource.data.data.order_id
                            pay(resource.data.data)
                        } else {
                            Utils.showToast(this, resource.data.msg)
                        }
                    }
                    Status.ERROR -> {
                        ZLLoading.hideDialog()
                        Utils.showToast(this, "下单失败")
                    }
                    Status.LOADING -> ZLLoading.showDialog(this, "", false)
                }
            }
        })
    }

    private fun pay(info: PayOrderInfo) {
        // The payment data is chosen by the pay type selected when the answer arrives: wxpay for
        // WeChat, zhifubao for Alipay.
        if (isWxPay) doWxPay(info.wxpay) else doAliPay(info.zhifubao)
    }

    private fun paySuccess() {
        val intent = Intent(this, PaySuccessActivity::class.java)
        // payValue is the same price string this screen showed and sent as order_money.
        intent.putExtra("payValue", price)
        startActivity(intent)
        // Finishing here means Back from PaySuccessActivity does not return to this order.
        finish()
    }

    private fun doWxPay(wxPayOrderInfo: WxPayOrderInfo?) {
        // Without WeChat data nothing happens, and the dialog has already been hidden.
        if (wxPayOrderInfo == null) {
            return
        }
        // The app id comes from the server's order data and is set before the helper is used.
        WeiXinAPIHelper.APP_ID = wxPayOrderInfo.appid
        WeiXinAPIHelper.getInstance().setContext(this)
        // The listener is set before doPay so the result reaches this screen.
        WeiXinAPIHelper.getInstance().setmPayListener(object : WeiXinAPIHelper.PayListener {
            override fun onResult(isSuccess: Boolean, msg: String) {
                if (isSuccess) {
                    paySuccess()
                } else {
                    Utils.showToast(this@SubmitOrderActivity, msg)
                }
            }
        })
        WeiXinAPIHelper.getInstance().doPay(wxPayOrderInfo)
    }

    private fun doAliPay(aliPayInfo: String?) {
        // The Alipay order string is passed as it came, even when it is null.
        AliPayHelper.instance
            .doAliPay(this, aliPayInfo, object : AliPayHelper.PayListener {
                override fun onResult(isSuccess: Boolean, msg: String) {
                    if (isSuccess) {
                        paySuccess()
                    } else {
                        Utils.showToast(this@SubmitOrderActivity, msg)
                    }
                }
            })
    }
}
