/*
 * Drives CourseListActivity against a CoursesBackend rule through its list, its filter headers,
 * its search field and its load-more paging. Each test must call open() first, because list(),
 * shown(), pick() and search() all read the activity that open() stores in the lateinit field. The
 * list fills only when backend replies arrive, so every check on rows waits with runUntil instead
 * of asserting at once.
 */
package com.pribenix.student.home.course

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.pribenix.apublic.course.CourseDetailActivity
import com.pribenix.apublic.course.CoursesBackend
import com.pribenix.base.runUntil
import com.pribenix.base.texts
import com.pribenix.base.viewWithText
import com.pribenix.student.R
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

/** The course list (ProductCategoryList, ProductList) with its filters, search and paging. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CourseListActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit applies this rule around each test; the paging test adds rows to it before open(), so
     * the first request already sees them.
     */
    @get:Rule val backend = CoursesBackend()
    private lateinit var activity: CourseListActivity

    /**
     * setup() takes the activity through create, start and resume, so its first list request has
     * already gone out when this returns.
     */
    private fun open(): CourseListActivity {
        activity = Robolectric.buildActivity(CourseListActivity::class.java, Intent(app, CourseListActivity::class.java))
            .setup().get()
        return activity
    }

    private fun list() = activity.findViewById<RecyclerView>(R.id.lvCourse)

    /**
     * Only rows that the RecyclerView has laid out are read, which is why the paging test scrolls
     * before it looks for its last row.
     */
    private fun shown() = texts(list(), R.id.tv_course_name)

    /**
     * Taps a filter header, waits until the popup that the tap opened shows the label, then clicks
     * the label's parent row rather than the label itself.
     */
    private fun pick(header: Int, label: String) {
        activity.findViewById<View>(header).performClick()
        val popup = shadowOf(app).latestPopupWindow
        runUntil("the label $label") { viewWithText(popup.contentView, label) != null }
        (viewWithText(popup.contentView, label)!!.parent as View).performClick()
    }

    /**
     * Fires IME_ACTION_SEND as the keyboard's send key would, because the search runs from the
     * field's editor action and not from each typed character.
     */
    private fun search(keywords: String) {
        val field = activity.findViewById<EditText>(R.id.etSeach)
        field.setText(keywords)
        field.onEditorAction(EditorInfo.IME_ACTION_SEND)
    }

    @Test
    fun listsTheCoursesOnSaleAndARowOpensItsDetail() {
        open()
        // The signed-in student's organisation (1) has three courses on sale; 美声入门 is organisation 2's.
        runUntil("the courses") { shown().size == 3 }
        assertEquals(listOf("钢琴一对一主课", "钢琴陪练课", "小提琴考级课"), shown())
        assertEquals(listOf("¥200.00/节", "¥80.00/节", "¥260.00/节"), texts(list(), R.id.tv_course_price))

        // Row 2 is 小提琴考级课, so its detail has to be started with course_id 303; nextStartedActivity
        // only reads the intent the row sent and does not open the detail.
        list().getChildAt(2).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, next.component!!.className)
        assertEquals("303", next.getStringExtra("course_id"))
    }

    @Test
    fun typeCategoryAndLevelFiltersChangeTheList() {
        open()
        runUntil("the courses") { shown().size == 3 }
        pick(R.id.fy_filter_sort, "陪练")
        runUntil("partner courses") { shown() == listOf("钢琴陪练课") }
        // Each pick's rows are awaited before the next tap, as a user sees them, so a late reply cannot replace them
        pick(R.id.fy_filter_sort, "不限")
        runUntil("all courses") { shown().size == 3 }
        // The type filter is back at 不限 here, so only the 中级 level filter narrows the three
        // courses down to one.
        pick(R.id.fy_filter_difficulty, "中级")
        runUntil("level 3 courses") { shown() == listOf("小提琴考级课") }
        pick(R.id.fy_filter_category, "声乐")
        // With no rows left, shown() could not tell an empty result from a reply that has not come
        // yet, so the adapter's count is checked instead.
        runUntil("no vocal course") { list().adapter!!.itemCount == 0 }
    }

    @Test
    fun aSearchFindsByNameAndAnEmptyResultShowsNoRow() {
        open()
        runUntil("the courses") { shown().size == 3 }
        search("小提琴")
        runUntil("the violin course") { shown() == listOf("小提琴考级课") }
        search("大提琴")
        runUntil("no course") { list().adapter!!.itemCount == 0 }
        // The second search replaces the first, and its empty result must leave no laid-out row
        // behind.
        assertEquals(0, list().childCount)
    }

    @Test
    fun loadingMoreAppendsTheNextPage() {
        // Together with the three seeded courses, the 55 copies make 58 rows, so the first page
        // holds 50 and load more appends the other 8.
        backend.addCopies("courses", "301", 55, "5", "product_name", "钢琴加课")
        open()
        runUntil("the first page") { list().adapter!!.itemCount == 50 }
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        runUntil("the second page") { list().adapter!!.itemCount == 58 }
        // Position 57 is the last of the 58 rows, and it has to be laid out before shown() can see
        // its name.
        list().scrollToPosition(57)
        runUntil("the last row") { "钢琴加课 55" in shown() }
    }
}
