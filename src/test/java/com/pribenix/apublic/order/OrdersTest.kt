package com.pribenix.apublic.order

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.orhanobut.hawk.Hawk
import com.pribenix.apublic.R
import com.pribenix.base.utils.UserCache
import com.pribenix.base.wxhelper.WeiXinAPIHelper
import com.pribenix.server.BackendServer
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
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs S17–S22 through the order screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrdersTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.startForTests()
        Hawk.init(RuntimeEnvironment.getApplication()).build()
        Hawk.put("hawk_user_type", "1")
        signIn("1001")
    }

    @After
    fun tearDown() = server.stop()

    private fun signIn(userId: String) {
        UserCache.setUserId(userId)
        UserCache.setToken("seed-token-$userId")
    }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("timed out", done())
    }

    private fun order(id: String): JsonObject = server.state().find("orders", id)

    private fun rows(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.rvOrderList)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The row whose lesson is [course], once the list shows it. */
    private fun row(activity: Activity, course: String): View {
        runUntil { rows(activity).any { texts(it).contains(course) } }
        return rows(activity).first { texts(it).contains(course) }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    private fun click(activity: Activity, text: String) {
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.first().performClick()
    }

    @Test
    fun s22OrderDetailShowsTheOrder() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderDetailActivity.launch(host, "501")
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, started(host)).setup().get()
        runUntil { detail.findViewById<TextView>(R.id.tvOrderNumber).text == "PX20240501" }

        assertEquals("已支付", detail.findViewById<TextView>(R.id.tvStatus).text)
        assertEquals("8", detail.findViewById<TextView>(R.id.tvLessonLeft).text)
        assertEquals("2000.00", detail.findViewById<TextView>(R.id.tvRealPay).text)
    }
}
