package com.pribenix.live.utils

import android.os.Handler
import android.os.Looper
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Tells [listener] once a second, on the main thread, how long the lesson that began at [startTime]
 * ("yyyy/MM/dd HH:mm:ss") has run, as "HH:mm:ss" between 00:00:00 and [totalSeconds]. A start time
 * that does not parse counts from the first [start].
 */
class LessonTimeCounter(
    private val startTime: String,
    private val totalSeconds: Int,
    private val listener: TimeUpdateListener
) {
    fun interface TimeUpdateListener {
        fun onTimeUpdate(time: String?)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var beginMillis: Long? = null

    private val tick = object : Runnable {
        override fun run() {
            listener.onTimeUpdate(elapsedText())
            handler.postDelayed(this, 1000)
        }
    }

    /** Starts, or restarts, the updates with one at once. */
    fun start() {
        if (beginMillis == null) {
            beginMillis = try {
                SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).parse(startTime)!!.time
            } catch (e: ParseException) {
                System.currentTimeMillis()
            }
        }
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }

    private fun elapsedText(): String {
        val seconds = ((System.currentTimeMillis() - beginMillis!!) / 1000).coerceIn(0L, totalSeconds.toLong())
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
