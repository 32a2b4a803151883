package com.pribenix.base

import android.os.Looper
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
