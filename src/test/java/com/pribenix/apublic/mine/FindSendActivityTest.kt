/*
 * Robolectric tests drive FindSendActivity against a BackendServer signed in as "1001", then check
 * the row it stored in the "feedback" table. setUp calls resetPictureSelectorTimes before starting
 * the server, and tearDown stops the server after every test. A picked photo is handed back by
 * calling PictureSelectionConfig.listener directly. The grid's placeholder cell must be clicked
 * first, because that click starts PictureSelectorActivity. Each test builds a fresh activity and
 * waits with runUntil wherever the screen works asynchronously.
 */
package com.pribenix.apublic.mine

import android.app.Application
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.pribenix.apublic.R
import com.pribenix.base.runUntil
import com.pribenix.base.startSignedIn
import com.pribenix.server.BackendServer
import com.pribenix.base.resetPictureSelectorTimes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Feedback: category, text and a screenshot sent to PublishAdd; an empty text is refused on the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FindSendActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        resetPictureSelectorTimes()
        server = startSignedIn("1001")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun sendsTheCategoryTextAndScreenshot() {
        val page = Robolectric.buildActivity(FindSendActivity::class.java).setup().get()
        page.findViewById<android.view.View>(R.id.llSendScope).performClick()
        // The category list sits in a popup window found through the application shadow, so the
        // click on llSendScope must come first; otherwise latestPopupWindow is null and the !!
        // throws.
        val list = shadowOf(app).latestPopupWindow!!.contentView.findViewById<ListView>(R.id.listView)
        // Clicking position 1 (the second entry) is what later shows up as category_id "2" on the
        // server.
        shadowOf(list).performItemClick(1)
        assertEquals("功能故障", page.findViewById<TextView>(R.id.tvCategory).text.toString())

        // the placeholder opens the picker; the picker hands back one compressed photo
        val grid = page.findViewById<RecyclerView>(R.id.recyclerView)
        // With no photo picked, child 0 is the placeholder cell, and clicking it starts
        // PictureSelectorActivity, which the next line checks.
        grid.getChildAt(0).performClick()
        assertEquals(PictureSelectorActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        val photo = File(app.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        // The picker result is fed straight to the static listener with compressPath pointing at
        // the file just written, so the grid grows from the placeholder alone to one photo plus
        // the placeholder, which is why the wait is for itemCount 2.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { compressPath = photo.path }))
        runUntil { grid.adapter!!.itemCount == 2 }

        // The surrounding spaces are deliberate: the stored publish_info is expected without them.
        page.findViewById<EditText>(R.id.etText).setText("  课程视频无法播放  ")
        page.findViewById<EditText>(R.id.etMobile).setText("13800000001")
        page.findViewById<TextView>(R.id.tvSend).performClick()
        // Sending is asynchronous, and the activity finishing marks that it is done, so the server
        // table is read only after that.
        runUntil { page.isFinishing }

        // single() fails if no row or more than one row was stored.
        val sent: JsonObject = server.state().table("feedback").single()
        assertEquals("2", sent["category_id"].asString)
        assertEquals("课程视频无法播放", sent["publish_info"].asString)
        assertEquals("13800000001", sent["user_phone"].asString)
        assertEquals(1, sent["imgs"].asJsonArray.size())
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun twoPhotosPickedTogetherKeepTheirOwnFilesAndADeleteLeavesOnePlaceholder() {
        val page = Robolectric.buildActivity(FindSendActivity::class.java).setup().get()
        val grid = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Child 0 is the placeholder, since nothing has been picked in this fresh activity.
        grid.getChildAt(0).performClick()
        val photos = listOf("a.png", "b.png").map { File(app.cacheDir, it).apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) } }
        PictureSelectionConfig.listener.onResult(photos.map { LocalMedia().apply { compressPath = it.path } }.toMutableList())
        // Two photos plus the placeholder give 3 items.
        runUntil { grid.adapter!!.itemCount == 3 }
        val adapter = grid.adapter as ImageNineAdapter
        // The adapter data keeps the photos in pick order, followed by one entry whose
        // localImageUrl is empty, the placeholder.
        assertEquals(photos.map { it.path } + "", adapter.data.map { it.localImageUrl })

        // Deleting position 0 removes the first photo, leaving the second photo and a single empty
        // placeholder entry.
        adapter.getViewByPosition(0, R.id.imgDelete)!!.performClick()
        assertEquals(listOf(photos[1].path, ""), adapter.data.map { it.localImageUrl })
    }

    @Test
    fun aBlankTextIsRefusedOnTheScreen() {
        val page = Robolectric.buildActivity(FindSendActivity::class.java).setup().get()
        // Text made only of spaces counts as empty, so the screen shows its minimum-length prompt
        // instead of sending.
        page.findViewById<EditText>(R.id.etText).setText("   ")
        page.findViewById<TextView>(R.id.tvSend).performClick()
        // Idling the main looper runs the posted toast; runUntil has nothing to wait for because
        // no request is expected.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("请输入6个字以上的问题描述", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
        // An empty table shows the refused text never reached the server.
        assertTrue(server.state().table("feedback").isEmpty())
    }
}
