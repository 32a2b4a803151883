package com.pribenix.push

import android.app.Application
import android.os.Looper
import cn.jpush.android.api.JPushInterface
import com.pribenix.base.utils.UserCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** S36: the id JPush registers this install under reaches the manifest's receiver and is kept as `jpush_id`. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushRegistrationTest {
    @Test
    fun theRegistrationIdIsKeptWhereLoginAndMainReadIt() {
        val app: Application = RuntimeEnvironment.getApplication()
        assertEquals("", UserCache.getPushId(app))

        JPushInterface.init(app)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(JPushInterface.getRegistrationID(app).isNotEmpty())
        assertEquals(JPushInterface.getRegistrationID(app), UserCache.getPushId(app))
    }
}
