package com.pribenix.base.utils

import android.app.Application
import android.content.Context
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The session cache every screen reads: ids through Hawk, profile texts through SharedPreferences. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserCacheTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Hawk.init(context).build()
    }

    @Test
    fun idsSurviveAndClearToEmpty() {
        UserCache.setUserId("u1")
        UserCache.setToken("t1")
        assertEquals("u1", UserCache.getUserId())
        assertEquals("t1", UserCache.getToken())
        UserCache.setUserId(null)
        UserCache.setToken(null)
        assertEquals("", UserCache.getUserId())
        assertEquals("", UserCache.getToken())
    }

    @Test
    fun profileTextsDefaultToOneUntilSaved() {
        assertEquals("1", UserCache.getUserName(context))
        UserCache.setUserName(context, "王同学")
        assertEquals("王同学", UserCache.getUserName(context))
    }
}
