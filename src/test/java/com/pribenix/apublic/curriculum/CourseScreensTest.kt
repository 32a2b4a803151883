/*
 * Runs the teacher's course management and course publishing screens under Robolectric against a
 * BackendServer started as a teacher for each test. The first test finds the CourseListFragment
 * tabs by lessonStatus and waits for both lists. It then searches, takes a course off the shelf
 * through a confirmation dialog, and recreates the activity to check that the restored tabs still
 * filter and search. The second test walks CourseAddActivity field by field: picks go through the
 * picture selector's static listener, child screens through their result intents and pickers
 * through the application's latest PopupWindow. It then checks the row the server stored.
 */
package com.pribenix.apublic.curriculum

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.pribenix.apublic.R
import com.pribenix.apublic.teacher.startAsTeacher
import com.pribenix.base.viewWithText
import com.pribenix.base.BViewModel
import com.pribenix.base.layOut
import com.pribenix.base.resetPictureSelectorTimes
import com.pribenix.base.runUntil
import com.pribenix.component.FlowLayout
import com.pribenix.component.TableIItemView
import com.pribenix.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.io.File

/** The teacher's own courses by shelf status, and publishing a new one, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CourseScreensTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startAsTeacher()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Each tab's list lives in the fragment's own view, so the fragment must have created its
     * view; requireView throws otherwise.
     */
    private fun courses(fragment: CourseListFragment) = fragment.requireView().findViewById<ListView>(R.id.lvCourse)

    /**
     * Builds each row with a null convertView instead of reading attached children, so it works on
     * a ListView that was never laid out. Each call inflates fresh rows.
     */
    private fun names(list: ListView) = (0 until list.adapter.count).map {
        list.adapter.getView(it, null, list).findViewById<TextView>(R.id.tvCourseName).text.toString()
    }

    @Test
    fun tabsListByShelfStatusAndTakeACourseOff() {
        val controller = Robolectric.buildActivity(CourseManagerActivity::class.java).setup()
        val page = controller.get()
        val tabs = page.supportFragmentManager.fragments.filterIsInstance<CourseListFragment>()
        // An empty lessonStatus picks the all-courses tab and "1" the on-shelf tab. The test
        // relies on exactly one fragment of each, because first throws if none matches.
        val all = courses(tabs.first { it.lessonStatus == "" })
        val onShelf = courses(tabs.first { it.lessonStatus == "1" })
        // Both tabs load at once, so one wait covers both counts together, with a 15 000 ms limit.
        runUntil(millis = 15_000) { all.adapter.count == 3 && onShelf.adapter.count == 2 }
        assertEquals(listOf("钢琴一对一主课", "小提琴考级课"), names(onShelf))

        // a search goes to the page shown (全部课程)
        page.findViewById<EditText>(R.id.etSearch).setText("小提琴")
        // Calling onEditorAction with IME_ACTION_SEARCH goes through the field's editor action
        // listener, the same path as the keyboard's search key.
        page.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        runUntil(millis = 15_000) { names(all) == listOf("小提琴考级课") }

        // nothing checked: refused on the screen
        val bar = tabs.first { it.lessonStatus == "1" }.requireView()
        bar.findViewById<View>(R.id.tvOffCourse).performClick()
        assertEquals("请选择要下线的课程", ShadowToast.getTextOfLatestToast())

        // Checks the first on-shelf row, which by the earlier assertion is course 301, whose
        // status is verified after the confirmation.
        onShelf.adapter.getView(0, null, onShelf).findViewById<CheckBox>(R.id.checkCourse).performClick()
        bar.findViewById<View>(R.id.tvOffCourse).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil(millis = 15_000) { onShelf.adapter.count == 1 }
        // The server row must now hold status "0", while the on-shelf tab lists status "1".
        assertEquals("0", server.state().find("courses", "301")["product_status"].asString)
        assertEquals(listOf("小提琴考级课"), names(onShelf))

        // recreated, as after a rotation: the tabs the system restores list by the same status,
        // and a search reaches the page shown
        val again = controller.recreate().get()
        val restored = again.supportFragmentManager.fragments.filterIsInstance<CourseListFragment>()
        val restoredAll = courses(restored.first { it.lessonStatus == "" })
        // The on-shelf tab's list is looked up again on every poll, so the wait always reads the
        // restored fragment's current view.
        runUntil(millis = 15_000) { restoredAll.adapter.count == 3 && names(courses(restored.first { it.lessonStatus == "1" })) == listOf("小提琴考级课") }
        again.findViewById<EditText>(R.id.etSearch).setText("流行")
        again.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        runUntil(millis = 15_000) { names(restoredAll) == listOf("流行钢琴速成") }
    }

    @Test
    fun publishesACourse() {
        val manager = Robolectric.buildActivity(CourseManagerActivity::class.java).setup().get()
        manager.findViewById<View>(R.id.ivUploadCourse).performClick()
        // The click only records the started intent. Building CourseAddActivity from it gives the
        // screen the extras the manager would pass.
        val controller = Robolectric.buildActivity(CourseAddActivity::class.java, shadowOf(manager).nextStartedActivity).setup()
        val page = controller.get()
        assertEquals("添加课程", page.findViewById<TextView>(R.id.tvTitle).text)
        fun row(id: Int) = page.findViewById<TableIItemView>(id)
        val app = RuntimeEnvironment.getApplication()

        // cover first: its upload runs while the rest is filled in
        page.findViewById<View>(R.id.lyCover).performClick()
        val photo = File(app.cacheDir, "cover.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        // Hands the selector's listener one picked photo as if the gallery had returned it, which
        // starts the cover upload.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { compressPath = photo.path }))

        row(R.id.tivCourseName).setInputValue("爵士钢琴入门")
        // the category tree comes after the course tags
        runUntil(millis = 15_000) { ViewModelProvider(page).get(BViewModel::class.java).rootCateData.value != null }
        row(R.id.tivCourseCategory).performClick()
        // The category picker is the application's latest PopupWindow. Row 0 of its right-hand
        // list must contain the entry clicked next.
        val right = shadowOf(app).latestPopupWindow!!.contentView.findViewById<ListView>(R.id.lvRight)
        viewWithText(right.adapter.getView(0, null, right), "古典钢琴")!!.performClick()
        assertEquals("古典钢琴", row(R.id.tivCourseCategory).getRightLabel())
        // Each pair is a row and the index of the popup item to click. Index 0 gives the type
        // label and 1 gives the status label, which the next two assertions check.
        for ((id, pick) in listOf(R.id.tivCourseType to 0, R.id.tivStatus to 1)) {
            row(id).performClick()
            val rows = shadowOf(app).latestPopupWindow!!.contentView.findViewById<RecyclerView>(R.id.rv_recycler)
            layOut(rows)
            rows.getChildAt(pick).performClick()
        }
        assertEquals("主课", row(R.id.tivCourseType).getRightLabel())
        assertEquals("上架", row(R.id.tivStatus).getRightLabel())

        // tags: a custom one is added on the stand-in, then picked
        row(R.id.tivCourseLabels).performClick()
        // The tags screen is started for a result. The test builds it from that intent and later
        // passes its result code and intent back through receiveResult, as the system would.
        val tagsIntent = shadowOf(page).nextStartedActivityForResult
        val tags = Robolectric.buildActivity(SelectCourseTagsActivity::class.java, tagsIntent.intent).setup().get()
        tags.findViewById<View>(R.id.tvSelf).performClick()
        val input = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        shadowOf(input).view.let { (it as EditText).setText("爵士") }
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val all = tags.findViewById<FlowLayout>(R.id.tgAllCourse)
        // A custom tag must come back in the reloaded tag list before it can be picked, so this
        // polls until one chip's joined text equals it.
        runUntil(millis = 15_000) { (0 until all.childCount).any { texts(all.getChildAt(it)) == "爵士" } }
        (0 until all.childCount).map { all.getChildAt(it) }.first { texts(it) == "爵士" }.performClick()
        tags.findViewById<View>(R.id.btnSave).performClick()
        shadowOf(page).receiveResult(tagsIntent.intent, shadowOf(tags).resultCode, shadowOf(tags).resultIntent)
        assertEquals("爵士", row(R.id.tivCourseLabels).getRightLabel())

        // lessons typed in the popup
        row(R.id.tivLessons).performClick()
        val lessonsIntent = shadowOf(page).nextStartedActivityForResult
        val lessons = Robolectric.buildActivity(LessonsAddActivity::class.java, lessonsIntent.intent).setup().get()
        lessons.findViewById<View>(R.id.fyAddLesson).performClick()
        val popup = shadowOf(app).latestPopupWindow!!.contentView
        popup.findViewById<EditText>(R.id.etInput).setText("摇摆节奏")
        popup.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals(1, lessons.findViewById<ListView>(R.id.lvLessons).adapter.count)
        lessons.findViewById<View>(R.id.btnSave).performClick()
        shadowOf(page).receiveResult(lessonsIntent.intent, shadowOf(lessons).resultCode, shadowOf(lessons).resultIntent)

        row(R.id.tivHour).setInputValue("12")
        row(R.id.tivLessonTime).setInputValue("45")
        row(R.id.tivPrice).setInputValue("1800")
        page.findViewById<EditText>(R.id.etCouseInfo).setText("从摇摆节奏开始学爵士钢琴")
        page.findViewById<EditText>(R.id.etOutline).setText("节奏、和弦、即兴")
        // no course picture yet: refused on the screen
        page.findViewById<View>(R.id.btnApply).performClick()
        // The rest of the form is filled, so the refusal here comes only from the missing course
        // picture.
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast())
        val grid = page.findViewById<RecyclerView>(R.id.recyclerView)
        layOut(grid)
        // Resets the picture library's timing before the selector is opened again, since the cover
        // pick above already used it.
        resetPictureSelectorTimes()
        grid.getChildAt(0).findViewById<View>(R.id.lyCover).performClick()
        var answers = 0
        // Counts emissions of emptyResponseData from here on, including a value it already holds,
        // which observeForever delivers at once. Submission waits until two have arrived.
        ViewModelProvider(page).get(BViewModel::class.java).emptyResponseData.observeForever { answers++ }
        // two pictures at once; the first is deleted again before its upload has answered
        val second = File(app.cacheDir, "second.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 2)) }
        // Both files come in one result, so two uploads start together.
        PictureSelectionConfig.listener.onResult(listOf(photo, second).map { LocalMedia().apply { compressPath = it.path } }.toMutableList())
        layOut(grid)
        // Deletes the first grid entry right after layout, before its upload has answered. The
        // final assertions need only the second file to end up in imgs.
        grid.getChildAt(0).findViewById<View>(R.id.ivCoverDelete).performClick()
        runUntil(millis = 15_000) { answers == 2 }
        page.findViewById<View>(R.id.btnApply).performClick()
        // Submitting is asynchronous, and the screen finishes only after the server has answered.
        runUntil(millis = 15_000) { page.isFinishing }

        assertEquals("增加课程成功", ShadowToast.getTextOfLatestToast())
        // Takes the newest row, which publishing appends.
        val course = server.state().table("courses").last()
        assertEquals("爵士钢琴入门", course["product_name"].asString)
        assertEquals("111", course["category_id"].asString)
        assertEquals("1", course["product_type"].asString)
        assertEquals("1", course["product_status"].asString)
        assertEquals("1800", course["product_price"].asString)
        assertEquals("摇摆节奏", course["lessons"].asJsonArray[0].asJsonObject["lesson_name"].asString)
        assertEquals(1, course["tags"].asJsonArray.size())
        assertTrue(course["product_img_url"].asString.contains("/files/"))
        assertEquals(1, course["imgs"].asJsonArray.size())
        // The last path segment of the stored image names a file on the server. Its bytes must
        // equal the second picture's, which shows that the deleted first one was dropped.
        assertTrue(server.state().file(course["imgs"].asJsonArray[0].asString.substringAfterLast("/")).contentEquals(second.readBytes()))
    }

    /**
     * Joins all texts under a view into one string, so a chip matches only when its whole text
     * equals the tag. Inside this class it hides the imported list-returning texts.
     */
    private fun texts(view: View): String = com.pribenix.base.texts(view).joinToString("")
}
