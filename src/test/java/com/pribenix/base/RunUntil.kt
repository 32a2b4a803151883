package com.pribenix.base

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** The calls run on real threads: runs the main looper until [done] holds, and fails after [millis]. */
fun runUntil(what: String = "the reply", millis: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(10)
    }
}
