/*
 * Robolectric tests for the salary slip list and detail and for the sheet-music screens (detail,
 * edit, categories), run against the teacher's BackendServer. The sheet tests start from
 * openDetail, which builds a SheetAdapter row for sheet 132 and follows its click. Edits move
 * forward through started intents and come back through receiveResult, and the tests check the
 * outcome in the server's sheets and tags tables. Picker and EventBus events are posted directly
 * to reach the screens the way outside code would. rowOf and menuOf find a category row's frame
 * and its swipe-menu entries inside the list.
 */
package com.pribenix.apublic.teacher

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.pribenix.apublic.R
import com.pribenix.apublic.sheet.adapter.SheetAdapter
import com.pribenix.apublic.study.shownTexts
import com.pribenix.apublic.study.startedBy
import com.pribenix.base.EventBusMessage
import com.pribenix.base.pdf.PDFDataNew
import com.pribenix.base.pdf.PDFFileImages
import com.pribenix.base.runUntil
import com.pribenix.base.sheet.SheetCategoryActivity
import com.pribenix.base.sheet.SheetDetailActivity
import com.pribenix.base.sheet.UpdateSheetActivity
import com.pribenix.server.BackendServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Salary slips and sheet music, as teacher 2001. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w400dp-h1600dp")
class SalaryAndSheetsTest {
    private lateinit var server: BackendServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startAsTeacher()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun salaryListOpensItselfAndShowsASlipItemByItem() {
        // The list is launched with an empty string, and the intent it starts targets SalaryList
        // itself.
        val started = startedBy { SalaryList.launch(it, "") }
        assertEquals(SalaryList::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(SalaryList::class.java, started).setup().get()
        val slips = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Two slips are expected.
        runUntil(millis = 15_000) { slips.childCount == 2 }
        val latest = shownTexts(slips.getChildAt(0))
        // Passing latest as the message puts the row's actual text into any failure. The first row
        // starts with 上月工资 and ends with the amount 8650.00.
        assertTrue(latest, latest.startsWith("上月工资\n") && latest.endsWith("8650.00\n"))
        slips.getChildAt(0).performClick()
        val detail = Robolectric.buildActivity(SalaryDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val items = shownTexts(detail.findViewById(R.id.recyclerView))
        // Only the leading items and the closing deduction and payment are checked; anything
        // between them is not. Each item shows its name and amount, and 课时费 also carries its note
        // 课时36节.
        assertTrue(items, items.startsWith("基本工资\n5000.00\n津贴\n300.00\n课时费\n3600.00\n课时36节\n"))
        assertTrue(items, items.endsWith("扣除\n100.00\n迟到一次\n实际支付\n8650.00\n"))
    }

    /** A category row inside its swipe-menu frame. */
    private fun rowOf(list: RecyclerView, position: Int) = list.getChildAt(position).findViewById<View>(R.id.text).parent as View

    /** Sheet 132 as the sheet list hands it to SheetAdapter. */
    private fun sheet132() = PDFDataNew("哈农练指法", "img",
        listOf(PDFFileImages("1", "132-1", server.baseUrl() + "files/sheet-132-1.png", "132"),
            PDFFileImages("2", "132-2", server.baseUrl() + "files/sheet-132-2.png", "132")), "132", "2", "34", "练习曲")

    /**
     * A SheetAdapter row is built in a plain host and clicked, which starts the detail for a
     * result. The detail is then built from that started intent, just as it would be opened from
     * the list.
     */
    private fun openDetail(): SheetDetailActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val row = SheetAdapter(host, listOf(sheet132())).getView(0, null, FrameLayout(host))
        // Only the first line of the row text is compared, so the other fields of the row are not
        // checked.
        assertEquals("哈农练指法\n", shownTexts(row).substringBefore("\n") + "\n")
        row.performClick()
        val started = shadowOf(host).nextStartedActivityForResult
        // The detail is started with request code 8900.
        assertEquals(8900, started.requestCode)
        return Robolectric.buildActivity(SheetDetailActivity::class.java, started.intent).setup().get()
    }

    @Test
    fun editingASheetRenamesItInTheChosenCategory() {
        val detail = openDetail()
        // The detail shows the sheet's category name 练习曲.
        assertTrue(shownTexts(detail.window.decorView).contains("练习曲"))
        detail.findViewById<View>(R.id.tvRight).performClick()
        // The edit screen is started for a result, and its intent is kept to deliver the result
        // back to the detail at the end.
        val edit = shadowOf(detail).nextStartedActivityForResult
        val update = Robolectric.buildActivity(UpdateSheetActivity::class.java, edit.intent).setup().get()
        // There are three cells: sheet 132's two pages plus the one cell that an empty new sheet
        // shows on its own.
        assertEquals(3, update.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        update.findViewById<View>(R.id.tivSheetName).findViewById<EditText>(R.id.et_content).setText("哈农练指法（上）")
        // another screen's event while this one is open is not a category
        EventBus.getDefault().post(EventBusMessage(6, ""))

        // The category row opens SheetCategoryActivity.
        update.findViewById<View>(R.id.tivCourseCategory).performClick()
        val categories = Robolectric.buildActivity(SheetCategoryActivity::class.java, shadowOf(update).nextStartedActivity).setup().get()
        val tags = categories.findViewById<RecyclerView>(R.id.recyclerView)
        // The teacher has one category, 34, at the start.
        runUntil(millis = 15_000) { tags.childCount == 1 }
        // Clicking the row frame from rowOf selects the category.
        rowOf(tags, 0).performClick()
        // Choosing a category finishes the category screen at once, so no waiting is needed.
        assertTrue(categories.isFinishing)
        // The chosen name shows in the edit screen's category field.
        assertTrue(shownTexts(update.findViewById(R.id.tivCourseCategory)).contains("练习曲"))

        update.findViewById<View>(R.id.btnApply).performClick()
        runUntil(millis = 15_000) { update.isFinishing }
        val stored = server.state().find("sheets", "132")
        assertEquals("哈农练指法（上）", stored["file_name"].asString)
        // The category stays 34 because the same one was chosen, and both pages are kept.
        assertEquals("34", stored["category_id"].asString)
        assertEquals(2, stored["imgs"].asJsonArray.size())
        // the detail shows the edited sheet and hands it on to the list
        shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(update).resultIntent)
        // Given the result, the detail shows the new name as its own line of text.
        assertTrue(shownTexts(detail.window.decorView).contains("哈农练指法（上）\n"))
        // The detail puts the edited sheet into its own result under sheet_detail, for the list
        // that opened it.
        assertEquals("哈农练指法（上）", (shadowOf(detail).resultIntent.getSerializableExtra("sheet_detail") as PDFDataNew).file_name)
    }

    @Test
    fun renamingASheetKeepsItsCategory() {
        val detail = openDetail()
        detail.findViewById<View>(R.id.tvRight).performClick()
        // The edit screen is opened as before, but this time no category is chosen.
        val update = Robolectric.buildActivity(UpdateSheetActivity::class.java, shadowOf(detail).nextStartedActivityForResult.intent).setup().get()
        update.findViewById<View>(R.id.tivSheetName).findViewById<EditText>(R.id.et_content).setText("哈农练指法（下）")
        update.findViewById<View>(R.id.btnApply).performClick()
        runUntil(millis = 15_000) { update.isFinishing }
        val stored = server.state().find("sheets", "132")
        assertEquals("哈农练指法（下）", stored["file_name"].asString)
        // Without a new choice, the sheet keeps category 34.
        assertEquals("34", stored["category_id"].asString)
    }

    @Test
    fun deletingASheetAfterConfirming() {
        val detail = openDetail()
        // Delete asks for confirmation in a platform AlertDialog before it does anything.
        detail.findViewById<View>(R.id.btnDelete).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil(millis = 15_000) { detail.isFinishing }
        // find returns null once the row has been removed from the sheets table.
        assertNull(server.state().find("sheets", "132"))
        // The detail finishes with RESULT_OK, so its caller can refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
    }

    @Test
    fun newSheetFromPickedPagesInANewCategory() {
        // Launching with null opens the screen for a new sheet.
        val update = Robolectric.buildActivity(UpdateSheetActivity::class.java, startedBy { UpdateSheetActivity.launch(it, null) }).setup().get()
        val grid = update.findViewById<RecyclerView>(R.id.recyclerView)
        // The new sheet's grid shows a single cell before any page is added.
        runUntil(millis = 15_000) { grid.childCount == 1 }
        grid.getChildAt(0).performClick()
        // The picked page is a small file written to the app's cache directory.
        val page = File(app.cacheDir, "page.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        // The test calls the picker's result listener directly, as the picker does after the user
        // chooses; only compressPath is set on the media.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { compressPath = page.path }))
        // Two items means one page plus the extra cell.
        runUntil(millis = 15_000) { grid.adapter!!.itemCount == 2 }
        update.findViewById<View>(R.id.tivSheetName).findViewById<EditText>(R.id.et_content).setText("小奏鸣曲")

        // a category added on the category screen, then chosen
        update.findViewById<View>(R.id.tivCourseCategory).performClick()
        val categories = Robolectric.buildActivity(SheetCategoryActivity::class.java, shadowOf(update).nextStartedActivity).setup().get()
        val tags = categories.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil(millis = 15_000) { tags.childCount == 1 }
        // tvRight opens a popup window with an input for a new category.
        categories.findViewById<View>(R.id.tvRight).performClick()
        // The popup is reached through the application shadow's latest popup window.
        val input = shadowOf(app).latestPopupWindow!!.contentView
        input.findViewById<EditText>(R.id.etInput).setText("奏鸣曲")
        input.findViewById<TextView>(R.id.tvConfirm).performClick()
        // After the add, the list holds the old category and the new one.
        runUntil(millis = 15_000) { tags.childCount == 2 }
        (0 until 2).map { rowOf(tags, it) }.first { shownTexts(it) == "奏鸣曲\n" }.performClick()

        update.findViewById<View>(R.id.btnApply).performClick()
        runUntil(millis = 15_000) { update.isFinishing }
        // The new category is found by its name in the tags table.
        val tag = server.state().first("tags") { it["tag_name"].asString == "奏鸣曲" }
        // The new category is stored with tag_type "5".
        assertEquals("5", tag["tag_type"].asString)
        val stored = server.state().first("sheets") { it["file_name"].asString == "小奏鸣曲" }
        // The new sheet refers to the new category by its id.
        assertEquals(tag["id"].asString, stored["category_id"].asString)
        // The new sheet holds the one picked page.
        assertEquals(1, stored["imgs"].asJsonArray.size())
    }

    /** A swipe-menu entry ("编辑"/"删除") of a category row. */
    private fun menuOf(list: RecyclerView, position: Int, text: String): View {
        // The search goes depth-first and stops at the first TextView with the given text,
        // returning its parent as the clickable entry; !! fails the test if none is found.
        fun find(v: View): View? = if (v is TextView && v.text == text) v.parent as View
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(list.getChildAt(position))!!
    }

    @Test
    fun categoryRenamedThenDeletedThroughItsSwipeMenu() {
        // The category screen is opened here with "2" as its argument.
        val categories = Robolectric.buildActivity(SheetCategoryActivity::class.java, startedBy { SheetCategoryActivity.launch(it, "2") }).setup().get()
        val tags = categories.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil(millis = 15_000) { tags.childCount == 1 }
        menuOf(tags, 0, "编辑").performClick()
        val input = shadowOf(app).latestPopupWindow!!.contentView
        // The edit popup is pre-filled with the category's current name.
        assertEquals("练习曲", input.findViewById<EditText>(R.id.etInput).text.toString())
        input.findViewById<EditText>(R.id.etInput).setText("哈农练习曲")
        input.findViewById<TextView>(R.id.tvConfirm).performClick()
        runUntil(millis = 15_000) { shownTexts(rowOf(tags, 0)) == "哈农练习曲\n" }
        // The rename is stored on tag 34.
        assertEquals("哈农练习曲", server.state().find("tags", "34")["tag_name"].asString)

        // a category still holding sheet 132 stays
        menuOf(tags, 0, "删除").performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The server refuses the delete while a sheet still uses the category, and the screen
        // shows this toast.
        runUntil(millis = 15_000) { ShadowToast.getTextOfLatestToast() == "该分类下还有乐谱，不能删除" }
        // The row stays in the list after the refusal.
        assertEquals(1, tags.adapter!!.itemCount)
        // Taking sheet 132 out of the server's table leaves category 34 unused.
        server.state().table("sheets").removeIf { it["id"].asString == "132" }
        menuOf(tags, 0, "删除").performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // With no sheet left in it, the delete succeeds and the row leaves the list.
        runUntil(millis = 15_000) { tags.adapter!!.itemCount == 0 }
        assertNull(server.state().find("tags", "34"))
    }
}
