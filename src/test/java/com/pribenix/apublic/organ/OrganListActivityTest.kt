/*
 * Robolectric tests check OrganListActivity, the organisation directory, using data from the
 * CoursesBackend rule. open() stores the activity in a shared field that list(), shown() and
 * search() all read, so it must run before them; shown() collects organisation names from the
 * rows. search fills the field and sends IME_ACTION_SEND the way a keyboard would. Category
 * filtering goes through a popup window found via the application shadow. Because the list reloads
 * asynchronously, every check waits with runUntil.
 */
package com.pribenix.apublic.organ

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.OrganQuickAdapter
import com.pribenix.apublic.course.CoursesBackend
import com.pribenix.base.runUntil
import com.pribenix.base.texts
import com.pribenix.base.viewWithText
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The organisation directory (OfficeList) with its category filter, search and paging. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrganListActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    @get:Rule val backend = CoursesBackend()
    private lateinit var activity: OrganListActivity

    private fun open() {
        activity = Robolectric.buildActivity(OrganListActivity::class.java, Intent(app, OrganListActivity::class.java))
            .setup().get()
    }

    private fun list() = activity.findViewById<RecyclerView>(R.id.lvCourse)

    private fun shown() = texts(list(), R.id.tv_course_name)

    private fun search(keywords: String) {
        val field = activity.findViewById<EditText>(R.id.etSeach)
        field.setText(keywords)
        // The search runs on the editor action rather than on each text change, so the action is
        // sent after setText.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND)
    }

    @Test
    fun listsTheOrganisationsAndARowOpensOne() {
        open()
        runUntil("the organisations") { shown().size == 2 }
        assertEquals(listOf("星河音乐培训中心", "晨曦艺术学校"), shown())
        // The second row shows its code behind the "机构码:" prefix.
        assertEquals("机构码:CX2002", texts(list(), R.id.tv_code)[1])
        list().getChildAt(1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OrganActivity::class.java.name, next.component!!.className)
        // Row 1 opens OrganActivity with id "2".
        assertEquals("2", next.getStringExtra("id"))
    }

    @Test
    fun theCategoryFilterAndTheSearchChangeTheListAndNothingFoundShowsNoRow() {
        open()
        runUntil("the organisations") { shown().size == 2 }
        activity.findViewById<View>(R.id.fy_filter_category).performClick()
        val popup = shadowOf(app).latestPopupWindow
        runUntil("the categories") { viewWithText(popup.contentView, "声乐") != null }
        (viewWithText(popup.contentView, "声乐")!!.parent as View).performClick()
        // Clicking a root category fills the same popup with its sub-categories, and clicking one
        // of those filters the list.
        runUntil("the vocal categories") { viewWithText(popup.contentView, "美声基础") != null }
        viewWithText(popup.contentView, "美声基础")!!.performClick()
        runUntil("the vocal school") { shown() == listOf("晨曦艺术学校") }

        // The search keeps the category filter, and the two together match nothing.
        search("星河")
        runUntil("nothing vocal named 星河") { list().adapter!!.itemCount == 0 }
        // An empty adapter must leave no child views behind either.
        assertEquals(0, list().childCount)
    }

    @Test
    fun theFilterOpensOnTheRootCategoryPassedIn() {
        activity = Robolectric.buildActivity(OrganListActivity::class.java,
            Intent(app, OrganListActivity::class.java).putExtra("category_id", "2")).setup().get()
        // The filter is clicked only after the adapter exists.
        runUntil("the list") { list().adapter != null }
        activity.findViewById<View>(R.id.fy_filter_category).performClick()
        val popup = shadowOf(app).latestPopupWindow
        runUntil("the vocal categories") { viewWithText(popup.contentView, "美声基础") != null }
    }

    @Test
    fun loadingMoreAsksForTheNextPageAndAppendsIt() {
        // Twelve copies of office "2" give 14 organisations; the first page shows 10 and loading
        // more appends the other 4.
        backend.addCopies("offices", "2", 12, "7", "name", "分校")
        open()
        runUntil("the first page") { list().adapter?.itemCount == 10 }
        // autoLoadMore starts the load-more action without scrolling the list.
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        runUntil("the second page") { list().adapter!!.itemCount == 14 }
        val names = (list().adapter as OrganQuickAdapter).data.map { it.name }
        // Fourteen distinct names show the second page repeats no row of the first.
        assertEquals(14, names.toSet().size)
        assertEquals("分校 12", names.last())
    }
}
