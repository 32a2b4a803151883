/*
 * Drives the address screens under Robolectric against a BackendServer that setUp starts, signed
 * in as user 1001, and checks both the screens and the rows the server stores. openList shows
 * AddressListActivity. form taps a button and builds AddAddressActivity from the intent that tap
 * started. fill completes the form, choosing the region through the picker dialog's lists. rows
 * and row lay out the RecyclerView and wait for a row by its text, while addresses reads the
 * server's stored rows for user 1001. Every test starts with one address, id 91 for 李爸爸, marked as
 * default.
 */
package com.pribenix.apublic.address

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pribenix.apublic.R
import com.pribenix.base.layOut
import com.pribenix.base.runUntil
import com.pribenix.base.startSignedIn
import com.pribenix.base.texts
import com.pribenix.server.BackendServer
import com.pribenix.base.resetPictureSelectorTimes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Delivery addresses: list, add (region through the picker), edit, set default, delete, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AddressTest {
    /**
     * Started in setUp and stopped in tearDown for each test, so stored rows never carry over from
     * one test to the next.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        resetPictureSelectorTimes()
        server = startSignedIn("1001")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * layOut runs first so the current adapter items are bound to child views before they are
     * counted.
     */
    private fun rows(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Polls with runUntil until some row shows the text, then returns the first such row.
     */
    private fun row(activity: Activity, name: String): View {
        runUntil { rows(activity).any { texts(it).contains(name) } }
        return rows(activity).first { texts(it).contains(name) }
    }

    /**
     * Reads rows straight from the server's state, so assertions check what was stored, not only
     * what the screen shows.
     */
    private fun addresses() = server.state().where("addresses") { it["user_id"].asString == "1001" }

    private fun openList(): ActivityController<AddressListActivity> = Robolectric.buildActivity(AddressListActivity::class.java).setup()

    /**
     * nextStartedActivity hands over the intent the click started, so the form opens with the
     * extras the list sent for adding or editing.
     */
    private fun form(list: Activity, button: View): AddAddressActivity {
        button.performClick()
        return Robolectric.buildActivity(AddAddressActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
    }

    /** Fills the form: name, mobile, the region through the picker's three lists, the street. */
    private fun fill(form: Activity, name: String, mobile: String) {
        form.findViewById<EditText>(R.id.etName).setText(name)
        form.findViewById<EditText>(R.id.etMobile).setText(mobile)
        form.findViewById<View>(R.id.tvAddress).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // One click per level of the picker. These three positions lead to the region text checked
        // after fill in the first test. findList searches the dialog's view tree again before each
        // pick.
        for (position in listOf(3, 0, 2)) {
            shadowOf(findList(picker.window!!.decorView)!!).performItemClick(position)
        }
        form.findViewById<EditText>(R.id.etDetail).setText("江南大道1号")
    }

    /**
     * Depth-first in child order. Returns the first ListView found, or null when the tree holds
     * none.
     */
    private fun findList(view: View): ListView? = if (view is ListView) view else
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findList(group.getChildAt(it)) } }

    @Test
    fun addedDefaultAddressTakesTheDefaultFromTheOldOne() {
        val controller = openList()
        val list = controller.get()
        // Before anything is added, the seeded address shows the default tag.
        assertTrue(row(list, "李爸爸").findViewById<View>(R.id.tvDefault).visibility == View.VISIBLE)

        val form = form(list, list.findViewById(R.id.tvAdd))
        assertEquals("添加收货地址", form.findViewById<TextView>(R.id.tvTitle).text)
        fill(form, "王妈妈", "13900000022")
        assertEquals("浙江省杭州市滨江区", form.findViewById<TextView>(R.id.tvAddress).text)
        // Switching the toggle on asks for the new address to become the default.
        form.findViewById<Switch>(R.id.toggle).isChecked = true
        form.findViewById<View>(R.id.tvAdd).performClick()
        // The form finishes itself once the save call returns; the test waits for that before
        // reading the toast.
        runUntil { form.isFinishing }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())

        val added = addresses().single { it["consignee"].asString == "王妈妈" }
        assertEquals(listOf("浙江省", "杭州市", "滨江区", "江南大道1号", "1"),
            listOf("region_province", "region_city", "region_country", "address", "is_default").map { added[it].asString })
        // Address 91 lost its default flag while the new one gained it, so the user keeps a single
        // default.
        assertEquals("0", server.state().find("addresses", "91")["is_default"].asString)

        // back on the list, it reloads: the new address carries the default tag, the old one no longer
        controller.pause().resume()
        // After the reload the new default is the first row.
        runUntil { rows(list).size == 2 && texts(rows(list)[0]).contains("王妈妈") }
        assertEquals(View.INVISIBLE, row(list, "李爸爸").findViewById<View>(R.id.tvDefault).visibility)
    }

    @Test
    fun editingAnAddressUpdatesIt() {
        val list = openList().get()
        // The form is opened from the row's imgEdit, so it arrives filled with that address; the
        // title and region text are checked against it.
        val form = form(list, row(list, "李爸爸").findViewById(R.id.imgEdit))
        assertEquals("更新收货地址", form.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("浙江省杭州市西湖区", form.findViewById<TextView>(R.id.tvAddress).text)
        val mobile = form.findViewById<EditText>(R.id.etMobile)
        assertEquals("13800000011", mobile.text.toString())
        mobile.setText("13800000099")
        form.findViewById<View>(R.id.tvAdd).performClick()
        runUntil { form.isFinishing }

        assertEquals("更新成功", ShadowToast.getTextOfLatestToast())
        val address = addresses().single()
        // The id stays 91 and is_default stays "1", so the edit changed the row in place rather
        // than adding a new one.
        assertEquals(listOf("91", "李爸爸", "13800000099", "1"), listOf("id", "consignee", "mobile", "is_default").map { address[it].asString })
    }

    @Test
    fun deletingAsksFirstThenRemovesTheRow() {
        val list = openList().get()
        row(list, "李爸爸").findViewById<View>(R.id.tvDel).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("是否删除地址", shadowOf(dialog).message)
        // Showing the dialog alone changes nothing on the server.
        assertEquals(1, addresses().size)

        // Only the positive button deletes; the list then reloads without the row.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil { rows(list).isEmpty() }
        assertTrue(addresses().isEmpty())
    }

    @Test
    fun aFormWithAnEmptyNameIsRefused() {
        val list = openList().get()
        val form = form(list, list.findViewById(R.id.tvAdd))
        fill(form, "", "13900000022")
        form.findViewById<View>(R.id.tvAdd).performClick()
        // The screen checks only that the call went through; the stand-in refuses and keeps nothing.
        runUntil { form.isFinishing }
        // Only the seeded address remains on the server.
        assertEquals(listOf("91"), addresses().map { it["id"].asString })
    }
}
