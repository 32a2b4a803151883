/*
 * Walks the help centre screens under Robolectric with student 1001 signed in on a BackendServer
 * started for each test. From FAQMainActivity it waits for the category and common-question lists.
 * It then follows a common question to FAQDetailActivity, a category to FAQActivity, a search to
 * another FAQActivity and the phone link to a dial intent. Each next screen is built from the
 * intent the main screen started.
 */
package com.pribenix.apublic.faq

import android.app.Application
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pribenix.apublic.R
import com.pribenix.base.runUntil
import com.pribenix.base.texts
import com.pribenix.base.startSignedIn
import com.pribenix.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The help centre: categories and common questions from the stand-in, a category's list, search, detail and phone. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FAQMainActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startSignedIn("1001")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun walksFromTheMainPageToAnswers() {
        val main = Robolectric.buildActivity(FAQMainActivity::class.java).setup().get()
        val types = main.findViewById<RecyclerView>(R.id.topRecyclerView)
        val common = main.findViewById<RecyclerView>(R.id.botRecyclerView)
        // childCount counts attached views, so both lists must be filled and laid out before their
        // texts are read. Both counts are polled together.
        runUntil { types.childCount == 3 && common.childCount == 2 }
        assertEquals(listOf("账号问题", "课程问题", "支付问题"), texts(types, R.id.tv))
        assertEquals(listOf("收不到验证码怎么办？", "什么时候可以进入课堂？"), texts(common, R.id.tvQuestion))

        common.getChildAt(1).performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so each later click on the
        // main screen reads its own started intent.
        val detail = Robolectric.buildActivity(FAQDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("开课前15分钟可以进入课堂。", detail.findViewById<TextView>(R.id.tvAnswer).text.toString())

        types.getChildAt(1).performClick()
        val category = Robolectric.buildActivity(FAQActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val rows = category.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil { rows.childCount == 2 }
        assertEquals(listOf("什么时候可以进入课堂？", "如何取消预约的课程？"), texts(rows, R.id.tvQuestion))

        val search = main.findViewById<EditText>(R.id.etSearch)
        search.setText("机构")
        // A search from the main screen starts a separate FAQActivity and does not filter in
        // place. The result list there is waited on until it holds the one match.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val found = Robolectric.buildActivity(FAQActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val foundRows = found.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil { foundRows.childCount == 1 }
        assertEquals(listOf("如何更换绑定的机构？"), texts(foundRows, R.id.tvQuestion))

        main.findViewById<TextView>(R.id.tvPhone).performClick()
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // ACTION_DIAL only opens the dialer with the number filled in, so the check is on the
        // intent's action and tel: data.
        assertEquals("tel:400-800-1234", dial.dataString)
    }
}
