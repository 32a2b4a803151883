package com.pribenix.base.network

import android.app.Application
import com.orhanobut.hawk.Hawk
import com.pribenix.base.BViewModel
import com.pribenix.base.LocalBackend
import com.pribenix.base.api.ApiHelper
import com.pribenix.base.api.ApiService
import com.pribenix.base.api.SheetDeleteRequestContent
import com.pribenix.base.runUntil
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** `pribenix.server` puts its scheme, host and port in place of the code's, keeping the path. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerSettingTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        System.setProperty("pribenix.server", LocalBackend.url)
    }

    @Test
    fun theFileApiReachesTheSettingKeepingItsPath() {
        LocalBackend.reply = """{"code":"200","url":"http://127.0.0.1/a.jpg","msg":"","smallImgUrl":""}"""
        Hawk.init(app).build()
        val image = File.createTempFile("avatar", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val viewModel = BViewModel(app)
        viewModel.uploadImageFile(image.path, "1")
        runUntil { viewModel.imageUrlData.value != null }

        assertEquals("/firman/cosFile/upload", LocalBackend.lastPath)
        assertEquals("http://127.0.0.1/a.jpg", viewModel.imageUrlData.value)
    }

    @Test
    fun unsetTheServiceKeepsTheCodesHost() {
        LocalBackend.reply = """{"code":"0","data":"","msg":""}"""
        val helper = { ApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)) }
        runBlocking { helper().deleteSheet(SheetDeleteRequestContent(id = "7")) }
        assertEquals("/WebService.asmx/FileDelete", LocalBackend.lastPath)

        System.clearProperty("pribenix.server")
        try {
            runBlocking { helper().deleteSheet(SheetDeleteRequestContent(id = "8")) }
            fail("api.service.example answered")
        } catch (e: java.io.IOException) {
            assertTrue(e.toString(), e.toString().contains("api.service.example"))
        } finally {
            System.setProperty("pribenix.server", LocalBackend.url)
        }
    }
}
