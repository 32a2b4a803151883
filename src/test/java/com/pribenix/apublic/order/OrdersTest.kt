/*
 * Robolectric tests walk the order screens against a BackendServer signed in as "1001": signing up
 * from CourseDetailActivity, MyOrderActivity's list, paying through SubmitOrderActivity,
 * cancelling, booking a slot and OrderDetailActivity. Screens are chained by taking the Intent one
 * activity started (started) and building the next activity from it, so each click must come
 * before the next screen is built. rows lays the RecyclerView out before reading its children, and
 * row polls with runUntil because the list fills asynchronously. Assertions then read the server's
 * "orders", "seats" and "lessons" rows, relying on the exact values of the data already held
 * there, such as orders "501" and "503".
 */
package com.pribenix.apublic.order

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.pribenix.apublic.R
import com.pribenix.apublic.course.CourseDetailActivity
import com.pribenix.base.layOut
import com.pribenix.base.runUntil
import com.pribenix.base.startSignedIn
import com.pribenix.base.storeLogin
import com.pribenix.base.texts
import com.pribenix.base.wxhelper.WeiXinAPIHelper
import com.pribenix.server.BackendServer
import com.pribenix.student.home.order.PaySuccessActivity
import com.pribenix.student.home.order.SubmitOrderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The order jobs through the order screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrdersTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startSignedIn("1001")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * server.state() is called anew on every call, so a lookup made after an action is read at
     * that point.
     */
    private fun order(id: String): JsonObject = server.state().find("orders", id)

    /** The order list as HomeFragment's 课时查询 tile opens it. */
    private fun openOrders(): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MyOrderActivity::class.java)
            .putExtra("pay_activity", SubmitOrderActivity::class.java)
        return Robolectric.buildActivity(MyOrderActivity::class.java, intent).setup().get()
    }

    private fun rows(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.rvOrderList)
        // Children are read only after layOut, so childCount counts laid-out rows rather than
        // those of an unmeasured list.
        layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The row whose lesson is [course], once the list shows it. */
    private fun row(activity: Activity, course: String): View {
        // The rows are fetched again after the wait instead of being reused from inside the
        // polling block.
        runUntil { rows(activity).any { texts(it).contains(course) } }
        return rows(activity).first { texts(it).contains(course) }
    }

    private fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    private fun submitPage(intent: Intent): Activity =
        Robolectric.buildActivity(SubmitOrderActivity::class.java, intent).setup().get()

    private fun click(activity: Activity, text: String) {
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // first() throws NoSuchElementException when no view in the window shows the text.
        found.first().performClick()
    }

    @Test
    fun signUpCreatesAnUnpaidOrderForTheChosenOption() {
        val detail = Robolectric.buildActivity(
            CourseDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity::class.java).putExtra("course_id", "301")
        ).setup().get()
        // Waiting for the course name ensures the detail has loaded before btnApply is clicked.
        runUntil { detail.findViewById<TextView>(R.id.tvCourseName).text == "钢琴一对一主课" }
        detail.findViewById<View>(R.id.btnApply).performClick()
        val page = submitPage(started(detail))
        val total = page.findViewById<TextView>(R.id.tvTotalPrice)
        // The default option totals ¥200.00, and choosing the "60分钟" option raises it to ¥260.00,
        // the order_total stored below.
        runUntil { total.text == "¥200.00" }

        click(page, "60分钟")
        runUntil { total.text == "¥260.00" }
        page.findViewById<View>(R.id.btnSubmit).performClick()
        // Waiting for four orders of user "1001" means three were already held and the submit
        // added one.
        runUntil { server.state().where("orders") { it["user_id"].asString == "1001" }.size == 4 }

        // time_id "2" singles out the order for the option picked; single() fails if there are
        // none or several.
        val made = server.state().where("orders") { it["user_id"].asString == "1001" && it["time_id"]?.asString == "2" }.single()
        assertEquals("1", made["order_status"].asString)
        assertEquals("260.00", made["order_total"].asString)
        // The WeChat stand-in never answers, so nothing moves on to the success page.
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun myOrdersShowTheSignedInStudentsOrdersAndClassHours() {
        // storeLogin switches the signed-in user to "1002" before the list opens, so only that
        // user's one order is listed.
        storeLogin(server, "1002")
        val list = openOrders()
        val paid = row(list, "钢琴一对一主课")

        assertEquals(1, rows(list).size)
        assertEquals("已支付", paid.findViewById<TextView>(R.id.tvSubTitle).text)
        // The three counts read 10, 1 and 9; the third equals the first minus the second.
        assertEquals(listOf("10", "1", "9"), listOf(R.id.tv1, R.id.tv2, R.id.tv3).map { paid.findViewById<TextView>(it).text.toString() })
        paid.findViewById<View>(R.id.tvJiaoXue).performClick()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("暂无教学计划"))
    }

    @Test
    fun payingAnUnpaidOrderLeavesItUnpaidUntilPaidThenOpensTheSuccessPage() {
        val list = openOrders()
        row(list, "小提琴考级课").findViewById<View>(R.id.tvPay).performClick()
        val intent = started(list)
        // The order reaches the payment page as a MyOrderData parcelable, and its id must be
        // "503".
        assertEquals("503", intent.getParcelableExtra<MyOrderData>("order_info")!!.id)
        val page = submitPage(intent)
        assertEquals("¥260.00", page.findViewById<TextView>(R.id.tvTotalPrice).text)
        page.findViewById<View>(R.id.rbAliPay).performClick()
        page.findViewById<View>(R.id.btnSubmit).performClick()
        // The payment side answers unpaid: the order stays unpaid and nothing moves on.
        runUntil { ShadowToast.getTextOfLatestToast() == "支付失败" }
        // A failed payment keeps status "1", yet the payment type and remarks are still stored on
        // the order.
        assertEquals("1", order("503")["order_status"].asString)
        assertEquals("2", order("503")["pay_type"].asString)
        assertEquals("周末上课", order("503")["order_remarks"].asString)
        assertNull(shadowOf(page).nextStartedActivity)

        page.findViewById<View>(R.id.rbWxPay).performClick()
        // Clearing the listener first lets the wait below see the one registered by this submit,
        // not one left from earlier.
        WeiXinAPIHelper.getInstance().setmPayListener(null)
        page.findViewById<View>(R.id.btnSubmit).performClick()
        runUntil { WeiXinAPIHelper.getInstance().getmPayListener() != null }

        // The payment service confirms, as only a test may make it do here.
        server.payOrder("503")
        // The server marks the order paid before the listener reports success, and only then does
        // the page start PaySuccessActivity.
        WeiXinAPIHelper.getInstance().getmPayListener().onResult(true, "")
        val success = started(page)
        assertEquals(PaySuccessActivity::class.java.name, success.component!!.className)
        val done = Robolectric.buildActivity(PaySuccessActivity::class.java, success).setup().get()
        // The success page uses the fullwidth yen sign U+FFE5, not the ¥ (U+00A5) shown on the
        // payment page.
        assertEquals("\uffe5260.00", done.findViewById<TextView>(R.id.tvOrderValue).text)
        done.findViewById<View>(R.id.btnGoOrder).performClick()
        assertEquals(SubmitOrderActivity::class.java, started(done).getSerializableExtra("pay_activity"))
    }

    @Test
    fun cancelIsOfferedOnlyOnUnpaidOrdersAndClosesThem() {
        val list = openOrders()
        val unpaid = row(list, "小提琴考级课")
        // Comparing view lists checks that the unpaid row is the only row showing tvCancel.
        val offered = rows(list).filter { it.findViewById<View>(R.id.tvCancel).visibility == View.VISIBLE }
        assertEquals(listOf(unpaid), offered)

        unpaid.findViewById<View>(R.id.tvCancel).performClick()
        // There are two separate waits: first the server row turns to "3", then the refreshed list
        // shows the closed label.
        runUntil { order("503")["order_status"].asString == "3" }
        runUntil { row(list, "小提琴考级课").findViewById<TextView>(R.id.tvSubTitle).text == "已关闭" }
        assertTrue(rows(list).none { it.findViewById<View>(R.id.tvCancel).visibility == View.VISIBLE })
    }

    @Test
    fun bookingTakesTheTeachersSlotWhichIsNoLongerOffered() {
        val list = openOrders()
        val paid = row(list, "钢琴一对一主课")
        // The seats already held for order "501" are captured before booking, so subtracting them
        // below isolates the one new seat.
        val booked = server.state().where("seats") { it["order_id"].asString == "501" }
        paid.findViewById<View>(R.id.tvSelectTime).performClick()
        runUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow != null }
        val slots = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ListView>(R.id.listView)
        // The label of the first slot offered is kept so it can be compared with the booked lesson
        // and looked for again later.
        val first = slots.adapter.getItem(0) as String
        shadowOf(slots).performItemClick(0)

        runUntil { ShadowToast.getTextOfLatestToast() == "预约成功" }
        val seat = server.state().where("seats") { it["order_id"].asString == "501" } - booked.toSet()
        assertEquals("1", seat.single()["lesson_status"].asString)
        val lesson = server.state().find("lessons", seat[0]["lesson_id"].asString)
        assertEquals("2001", lesson["teacher_id"].asString)
        val start = lesson["lesson_start"].asString
        // The label must begin with characters 0–9 of lesson_start and end with characters 11–15.
        assertTrue(first.startsWith(start.substring(0, 10)) && first.endsWith(start.substring(11, 16)))

        paid.findViewById<View>(R.id.tvSelectTime).performClick()
        // latestPopupWindow keeps returning the old popup until a new one opens, so the wait is
        // for a different ListView instance.
        runUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ListView>(R.id.listView) !== slots }
        val again = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ListView>(R.id.listView)
        // The slot just taken must no longer be offered.
        assertFalse((0 until again.adapter.count).map { again.adapter.getItem(it) }.contains(first))
    }

    @Test
    fun orderDetailShowsTheOrder() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderDetailActivity.launch(host, "501")
        // The Intent that OrderDetailActivity.launch started from the host is used to build the
        // detail page.
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, started(host)).setup().get()
        // Waiting for the order number means the detail has loaded before the other fields are
        // read.
        runUntil { detail.findViewById<TextView>(R.id.tvOrderNumber).text == "PX20240501" }

        assertEquals("已支付", detail.findViewById<TextView>(R.id.tvStatus).text)
        assertEquals("8", detail.findViewById<TextView>(R.id.tvLessonLeft).text)
        assertEquals("2000.00", detail.findViewById<TextView>(R.id.tvRealPay).text)
    }
}
