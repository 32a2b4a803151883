/*
 * Drives the teacher's own profile screens under Robolectric against a BackendServer on which
 * teacher 2001 is signed in. Each test fetches that teacher's info through TeacherApiHelper over
 * Retrofit and opens a screen with it through the screen's launch helper. It then turns the intent
 * the host recorded into a real activity. The first test goes from the info page to the update
 * page, edits two fields, submits them, and checks the stored user and the result handed back to
 * the info page. The second test adds a gallery photo and checks that it is uploaded alongside the
 * photo already on file before the profile is sent.
 */
package com.pribenix.apublic.teacher

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.category.TeacherApiHelper
import com.pribenix.apublic.api.category.TeacherInfoRequestContent
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.runUntil
import com.pribenix.component.TableIItemView
import com.pribenix.component.imagepicker.ImagePickerView
import com.pribenix.server.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The teacher's own profile and its update for review, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TeacherProfileTest {
    /**
     * Kept so each test can read the server's stored tables through state() after the screens have
     * acted, and so tearDown can stop it.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // startAsTeacher resets PictureSelector's static toast and click times before signing 2001
        // in, so every request made by the tests carries that login.
        server = startAsTeacher()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun showsTheProfileAndSendsItForReview() {
        val api = TeacherApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL))
        // runBlocking waits for the suspend call. Its data is the teacher info that the screens
        // are launched with.
        val info = runBlocking { api.getTeacherInfo(TeacherInfoRequestContent("seed-token-2001", "2001")) }.data
        // A bare Activity acts as the host, so launch's startActivity is only recorded by its
        // shadow; the recorded intent is built into the real screen on the next line.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TeacherInfoActivity.launch(host, info)
        val page = Robolectric.buildActivity(TeacherInfoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The seeded teacher is already certified, so the status label shows the certified text.
        assertEquals("已认证", page.findViewById<TextView>(R.id.tvStatusLabel).text)

        // The apply-again button starts the update screen for a result. That result is delivered
        // back to this page by hand further down.
        page.findViewById<View>(R.id.tvApplyAgain).performClick()
        val started = shadowOf(page).nextStartedActivityForResult
        val update = Robolectric.buildActivity(TeacherUpdateInfoActivity::class.java, started.intent).setup().get()
        fun row(id: Int) = update.findViewById<TableIItemView>(id)
        // The update screen fills its rows after its own request returns. Polling for the seeded
        // value 12 in the years row shows that the load has finished, with up to 15 s allowed.
        runUntil(millis = 15_000) { row(R.id.tivTeachYears).inputValue == "12" }
        assertEquals("钢琴", row(R.id.tivCourseType).getRightLabel())
        assertEquals("女", row(R.id.tivGender).selectRadio)

        // Changing 12 to 13 gives the server state a value that can only come from this
        // submission.
        row(R.id.tivTeachYears).setInputValue("13")
        update.findViewById<EditText>(R.id.etUserInfo).setText("钢琴教学13年，擅长考级辅导。")
        update.findViewById<View>(R.id.btnApply).performClick()
        // The screen finishes only once the submit reply has arrived, so the server's state can be
        // read after this.
        runUntil(millis = 15_000) { update.isFinishing }

        assertEquals("提交审核成功", ShadowToast.getTextOfLatestToast())
        val teacher = server.state().user("2001")
        assertEquals("13", teacher["teach_years"].asString)
        assertEquals("钢琴教学13年，擅长考级辅导。", teacher["user_info"].asString)
        // A check_status of 1 follows the submission, and the unchanged real name shows that
        // fields the test left alone are sent back as they were.
        assertEquals("1", teacher["check_status"].asString)
        assertEquals("王芳", teacher["user_real_name"].asString)
        assertEquals(Activity.RESULT_OK, shadowOf(update).resultCode)
        // Passes the update screen's RESULT_OK and data to the page the way the system would, and
        // the page is expected to finish on it.
        shadowOf(page).receiveResult(started.intent, shadowOf(update).resultCode, shadowOf(update).resultIntent)
        assertEquals(true, page.isFinishing)
    }

    @Test
    fun aNewPhotoIsUploadedBeforeTheProfileGoesOut() {
        val api = TeacherApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL))
        val info = runBlocking { api.getTeacherInfo(TeacherInfoRequestContent("seed-token-2001", "2001")) }.data
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TeacherUpdateInfoActivity.launch(host, info)
        val update = Robolectric.buildActivity(TeacherUpdateInfoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val picker = update.findViewById<ImagePickerView>(R.id.ipvImage)
        // Waits until the one photo on file has been loaded into the picker.
        runUntil(millis = 15_000) { picker.listImages.size == 1 }

        // the camera tile after the one photo on file opens the gallery, which hands back a new photo
        val grid = picker.findViewById<GridView>(R.id.gv_image)
        // With one photo in the grid, position 1 is the camera tile that follows it.
        grid.adapter.getView(1, null, grid).findViewById<View>(R.id.ryCamera).performClick()
        // A file of a few bytes in the cache directory serves as the picked photo.
        val photo = File(update.cacheDir, "stage.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        // Calls PictureSelector's static result listener directly, as the gallery would on
        // returning, with the file as the compressed path.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { compressPath = photo.path; mimeType = "image/png" }))
        update.findViewById<View>(R.id.btnApply).performClick()
        runUntil(millis = 15_000) { update.isFinishing }

        val images = server.state().user("2001")["imgs"].asJsonArray.map { it.asString }
        // Two images are stored: the one already on file, then the new upload, whose path includes
        // the server's /files/ segment.
        assertEquals(2, images.size)
        assertTrue(images[1].contains("/files/"))
        // Once the upload is done, no photo is left waiting in the picker's local list.
        assertEquals(listOf<String>(), picker.localImages)
    }
}
