/*
 * Drives the shop screens under Robolectric. Each test gets a BackendServer started signed in as
 * user 1001, and the server is stopped after the test. Every screen is built from the intent the
 * previous screen started, read off its Robolectric shadow, so the flow follows a user's taps:
 * shop main, category, product detail, order pay and address list. The helpers shown and clickRow
 * lay the window out before reading it. runUntil keeps polling until the server's replies have
 * been bound into the views.
 */
package com.pribenix.apublic.shop

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pribenix.apublic.R
import com.pribenix.apublic.address.AddressListActivity
import com.pribenix.apublic.api.shop.ProductData
import com.pribenix.base.layOut
import com.pribenix.base.runUntil
import com.pribenix.base.startSignedIn
import com.pribenix.base.texts
import com.pribenix.base.wxhelper.WeiXinAPIHelper
import com.pribenix.server.BackendServer
import com.pribenix.base.resetPictureSelectorTimes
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

/** The organisation's shop, a product with its reviews, and the checkout, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        resetPictureSelectorTimes()
        // Each test gets its own server signed in as user 1001, and tearDown stops that server
        // once the test is done.
        server = startSignedIn("1001")
    }

    @After
    fun tearDown() = server.stop()

    /** The visible texts of the screen, laid out on a tall window so every list row is bound. */
    private fun shown(activity: Activity): List<String> {
        val root = activity.window.decorView
        // Layout has to run before the texts are read, because a RecyclerView only creates and
        // binds its rows during a layout pass.
        layOut(root)
        return texts(root)
    }

    /** Clicks the list row that shows [text]. */
    private fun clickRow(activity: Activity, text: String) {
        // Lays the window out first, so the row holding the text has been bound and can be found.
        shown(activity)
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // first() throws if no view shows the text, so asking for a row that has not loaded fails
        // the test right here.
        var row = found.first()
        // Climbs from the matching text view up to the direct child of the RecyclerView, so the
        // click lands on the whole row and not on the inner text.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
    }

    private fun openProduct(): ProductDetailActivity {
        // Product 1 is opened through the "id" extra, which is the same extra the category list
        // sends when its product row is clicked, as the first test checks.
        val intent = Intent(app, ProductDetailActivity::class.java).putExtra("id", "1")
        val page = Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup().get()
        // The name, description and review text all come from server replies after setup returns,
        // so the wait continues until all three are shown together.
        runUntil { shown(page).containsAll(listOf("入门电钢琴88键", "适合初学者的88键重锤电钢琴。", "手感接近真钢琴，孩子很喜欢。")) }
        return page
    }

    @Test
    fun theShopShowsTheOfficesCategoriesAndProducts() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // launch only records an intent on the host. Robolectric does not start it, so the shop is
        // built from the recorded intent on the next line.
        ShopMainActivity.launch(host)
        val shop = Robolectric.buildActivity(ShopMainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        runUntil { shown(shop).containsAll(listOf("乐器", "教材", "更多", "入门电钢琴88键", "钢琴基础教程第一册")) }
        assertEquals("商品", shop.findViewById<TextView>(R.id.tvTitle).text)
        // This category name is missing from the shop's main page, but the category screen opened
        // below does list it.
        assertFalse(shown(shop).contains("配件"))

        clickRow(shop, "教材")
        val opened = shadowOf(shop).nextStartedActivity
        // Clicking the second category passes office 1 and category 2 as string extras.
        assertEquals(listOf("1", "2"), listOf(opened.getStringExtra("office_id"), opened.getStringExtra("category_id")))
        val category = Robolectric.buildActivity(ShopCategoryActivity::class.java, opened).setup().get()
        runUntil { shown(category).containsAll(listOf("乐器", "教材", "配件", "钢琴基础教程第一册")) }
        // The category screen opens on category 2, so the product from category 1 stays absent
        // until that category is clicked.
        assertFalse(shown(category).contains("入门电钢琴88键"))

        clickRow(category, "乐器")
        // Both conditions together confirm that the list was replaced by category 1's products,
        // not just extended with them.
        runUntil { shown(category).contains("入门电钢琴88键") && !shown(category).contains("钢琴基础教程第一册") }
        clickRow(category, "入门电钢琴88键")
        assertEquals("1", shadowOf(category).nextStartedActivity.getStringExtra("id"))
    }

    @Test
    fun aProductShowsItsDetailsAndReviews() {
        val page = openProduct()
        assertEquals("¥2999.00", page.findViewById<TextView>(R.id.tvPrice).text)
        assertTrue(shown(page).containsAll(listOf("¥3299.00", "评价(1)", "好评率100%")))
        // Opening the detail is recorded on the server, which shows as a visit_count of 89 on
        // product 1.
        assertEquals("89", server.state().find("eproducts", "1")["visit_count"].asString)

        page.findViewById<View>(R.id.tvBuy).performClick()
        val order = shadowOf(page).nextStartedActivity
        assertEquals(ShopOrderPayActivity::class.java.name, order.component!!.className)
        // Buy sends the whole product as a Parcelable "data" extra rather than only its id.
        assertEquals("入门电钢琴88键", order.getParcelableExtra<ProductData>("data")!!.eproduct_name)
    }

    @Test
    fun checkoutTakesTheChosenAddressAndPayMakesNoOrder() {
        val detail = openProduct()
        detail.findViewById<View>(R.id.tvBuy).performClick()
        val pay = Robolectric.buildActivity(ShopOrderPayActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        assertEquals("¥2999.00", pay.findViewById<TextView>(R.id.tvLessonPrice).text)

        pay.findViewById<View>(R.id.tvChooseAddress).performClick()
        // The address list is started for a result. The next line also drains the plain
        // started-activity queue, so the null check after Pay cannot be met by this start.
        val choose = shadowOf(pay).nextStartedActivityForResult
        shadowOf(pay).nextStartedActivity
        // The select flag puts the address list into picking mode, where clicking a row sets a
        // result and finishes the list, as the asserts below show.
        assertTrue(choose.intent.getBooleanExtra("select", false))
        val list = Robolectric.buildActivity(AddressListActivity::class.java, choose.intent).setup().get()
        runUntil { shown(list).contains("李爸爸") }
        clickRow(list, "李爸爸")
        assertTrue(list.isFinishing)
        // Robolectric does not pass results between separately built activities, so the list's
        // result code and intent are handed to the pay screen by hand.
        shadowOf(pay).receiveResult(choose.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertEquals("李爸爸", pay.findViewById<TextView>(R.id.tvName).text)
        // Once an address is chosen, the choose prompt hides and the default tag shows for it.
        assertEquals(View.GONE, pay.findViewById<View>(R.id.tvChoose).visibility)
        assertEquals(View.VISIBLE, pay.findViewById<View>(R.id.tvDefault).visibility)

        // The code has no call that makes a shop order: checkout ends at the address and the way to pay
        WeiXinAPIHelper.getInstance().setmPayListener(null)
        // With the listener cleared beforehand, the null check shows that Pay registers no pay
        // listener; it also does not finish the screen or start any activity.
        pay.findViewById<View>(R.id.tvPay).performClick()
        assertNull(WeiXinAPIHelper.getInstance().getmPayListener())
        assertFalse(pay.isFinishing)
        assertNull(shadowOf(pay).nextStartedActivity)
    }
}
