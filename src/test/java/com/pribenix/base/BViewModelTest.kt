package com.pribenix.base

import android.app.Application
import com.google.gson.JsonParser
import com.orhanobut.hawk.Hawk
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.utils.UserCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** BViewModel reads a reply's `code`: "0" publishes the data, anything else shows `msg`. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var viewModel: BViewModel

    @Before
    fun setUp() {
        System.setProperty("pribenix.server", LocalBackend.url)
        Hawk.init(app).build()
        UserCache.setUserId("u1")
        viewModel = BViewModel(app)
    }

    @Test
    fun lessonDetailsSendTheIdAndTypeInPlaceAndPublishOnCodeZero() {
        LocalBackend.reply = """{"code":"0","msg":"","data":{"id":"L9","lesson_type":"2","room_number":"1001"}}"""
        viewModel.getLessonDetails("2", "L9")
        runUntil { viewModel.lessonDetailBean.value != null }

        assertEquals("/WebService.asmx/LessonDetails", LocalBackend.lastPath)
        val sent = JsonParser.parseString(LocalBackend.lastContent).asJsonObject
        assertEquals("L9", sent["lesson_id"].asString)
        assertEquals("2", sent["lesson_type"].asString)
        assertEquals("u1", sent["user_id"].asString)
        assertEquals("1001", viewModel.lessonDetailBean.value!!.room_number)
    }

    @Test
    fun anotherCodeShowsTheMessageAndPublishesNothing() {
        LocalBackend.reply = """{"code":"1","msg":"课节不存在","data":null}"""
        viewModel.getLessonDetails("1", "L404")
        runUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("课节不存在", ShadowToast.getTextOfLatestToast())
        assertNull(viewModel.lessonDetailBean.value)
    }

    @Test
    fun aDeletedTagIsReportedAsThree() {
        LocalBackend.reply = """{"code":"0","msg":"删除成功"}"""
        viewModel.deleteTag("t3")
        runUntil { viewModel.handleDataLiveData.value != null }

        assertEquals("/WebService.asmx/TagDelete", LocalBackend.lastPath)
        assertEquals("3", viewModel.handleDataLiveData.value)
    }

    @Test
    fun aCommentSendsItsImagesWithoutTheEmptyAddPlaceholder() {
        LocalBackend.reply = """{"code":"0","msg":"提交成功"}"""
        val images = listOf(ImageNineBean("http://127.0.0.1/a.jpg", ""), ImageNineBean("", ""))
        viewModel.updateAdvise("20", "今天练了音阶", "", images, student_id = "s1", lesson_id = "L9")
        runUntil { viewModel.handleSuccessLiveData.value != null }

        val sent = JsonParser.parseString(LocalBackend.lastContent).asJsonObject
        assertEquals(1, sent["publish_imgs"].asJsonArray.size())
        assertEquals(true, viewModel.handleSuccessLiveData.value)
    }
}
