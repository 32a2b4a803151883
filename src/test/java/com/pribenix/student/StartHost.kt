package com.pribenix.student

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of a start, for [AppStart] and the start tests: launches the activity that the manifest names as
 * launcher and opens each activity the program starts, as the system would, until nothing new starts for [quietMillis] of real time
 * (replies of the stand-in take real time).
 */
class StartHost(private val app: Application, private val quietMillis: Long = 3_000) {
    val activities = ArrayList<Activity>()

    fun start(): Activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).let { settle() }

    fun settle(): Activity {
        var changed = System.currentTimeMillis()
        while (System.currentTimeMillis() - changed < quietMillis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
            val next = (activities.asReversed().map { shadowOf(it).nextStartedActivity } + shadowOf(app).nextStartedActivity)
                .firstOrNull { it != null }
            if (next != null) { open(next); changed = System.currentTimeMillis() }
        }
        return activities.last { !it.isFinishing }
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        activities.add(Robolectric.buildActivity(type, intent).setup().get())
    }
}
