package com.pribenix.base

import android.os.Looper
import com.luck.picture.lib.tools.DoubleUtils
import com.luck.picture.lib.tools.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The calls run on real threads: runs the main looper until [done] holds, and fails after [millis].
 * [tick] moves the looper's clock on by that much each round, for screens that post delayed work.
 */
fun runUntil(what: String = "the reply", tick: Long = 0, millis: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tick))
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(10)
    }
}

/** EventBus's default instance outlives each test's screens: a test whose screens post or hear events starts with a new one. */
fun freshEventBus() = EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)

/**
 * PictureSelector keeps the time of its last toast and of its last opening in statics, on Robolectric's clock that
 * restarts with each test: a test starts with both long past, so neither is taken for a repeat of an earlier test's.
 */
fun resetPictureSelectorTimes() = listOf(ToastUtils::class.java to "lastToastTime", DoubleUtils::class.java to "lastClickTime")
    .forEach { (type, field) -> type.getDeclaredField(field).apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2) }
