/*
 * A single shared instance is installed with init. uncaughtException writes the log first and only
 * then passes the exception on, so the file exists before the previous handler runs.
 */
package com.pribenix.base

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes every uncaught exception, with the app version and the device, to crash/crash-<time>.log
 * in the app's files folder, then hands it on to the handler that was there before.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    private var context: Context? = null
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    fun init(context: Context) {
        // Kept as the application context so that no activity is held for the life of the process.
        this.context = context.applicationContext
        // The identity check stops a second init from storing this handler as its own predecessor.
        // Without it, uncaughtException would call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() !== this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // A failure while writing the log is only logged, so the earlier handler still receives
        // the crash.
        try {
            saveCrashLog(throwable)
        } catch (e: Exception) {
            Log.e(TAG, "saveCrashLog", e)
        }
        defaultHandler?.uncaughtException(thread, throwable)
    }

    private fun saveCrashLog(throwable: Throwable) {
        // Before init no context is stored, and nothing is written.
        val ctx = context ?: return
        // The name has second precision. Two crashes in the same second get the same file name,
        // and writeText lets the later one overwrite the earlier.
        val time = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(Date())
        val version = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
        val stack = Log.getStackTraceString(throwable)
        val dir = File(ctx.filesDir, "crash")
        dir.mkdirs()
        File(dir, "crash-$time.log").writeText(
            "time=$time\nversion=$version\nmodel=${Build.MANUFACTURER} ${Build.MODEL}\n" +
                    "sdk=${Build.VERSION.SDK_INT}\n\n$stack"
        )
        Log.e(TAG, "uncaught exception", throwable)
    }

    companion object {
        private const val TAG = "CrashHandler"
        private val instance = CrashHandler()

        @JvmStatic
        fun getInstance(): CrashHandler = instance
    }
}
