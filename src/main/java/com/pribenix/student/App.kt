/*
 * Sets up the student application process at startup. It first initializes Hawk, then stores the
 * user type and app version, installs the build config and the image preview loader, and installs
 * the crash handler. Push and the live classroom start next, then the push handler and lifecycle
 * events are registered. The live classroom manager is created only in the main process and
 * released in onTerminate.
 */
package com.pribenix.student

import android.content.Context
import android.text.TextUtils
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import androidx.startup.AppInitializer
import cn.jpush.android.api.JPushInterface
import com.orhanobut.hawk.Hawk
import com.previewlibrary.ZoomMediaLoader
import com.pribenix.base.CrashHandler
import com.pribenix.base.proxy.BaseBuildConfig
import com.pribenix.base.proxy.BuildConfigHelper
import com.pribenix.base.utils.AppLifeCycleUtils
import com.pribenix.base.utils.UserCache
import com.pribenix.component.imageexplore.ImageExploreLoader
import com.pribenix.live.TICInitializer
import com.pribenix.live.core.TICManager
import com.pribenix.live.core.impl.utils.SdkUtil
import com.pribenix.push.InitPush
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // Hawk must be built before any put below, or those writes have no storage.
        Hawk.init(this).build()
        Hawk.put("hawk_user_type", "1")
        // A missing package or a null versionName (the !! throws) is caught, so startup goes on
        // with an empty version.
        val version = try {
            applicationContext.packageManager.getPackageInfo(this.packageName, 0).versionName!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        Hawk.put("hawk_version", version)
        initBase()
        CrashHandler.getInstance().init(this)
        // Push and live classroom are only started for a logged-in user
        if (UserCache.getToken().isNotEmpty()) {
            JPushInterface.init(this)
            initTIC()
        }
        // Opened notifications reach StudentPushPower through the JPush receiver
        InitPush.inject(StudentPushPower)
        AppLifeCycleUtils().initEvent(this)
    }

    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            processName
        } catch (throwable: Throwable) {
            // Through java.lang.Throwable: this Kotlin build refuses kotlin.Throwable's mapped printStackTrace
            (throwable as java.lang.Throwable).printStackTrace()
            null
        } finally {
            // Runs whether or not the read succeeded; a failure while closing is only printed.
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext, since installing needs the attached base context.
        MultiDex.install(this)
    }

    private fun initBase() {
        // DEBUG is fixed to false here whatever the build type, for anything reading
        // BuildConfigHelper.
        BuildConfigHelper.setBuildConfig(object : BaseBuildConfig {
            override val DEBUG: Boolean get() {
                return false
            }
        })
        ZoomMediaLoader.getInstance().init(ImageExploreLoader())
    }

    private var mTIC: TICManager? = null
    private fun initTIC() {
        // Other processes skip creation, leaving mTIC null, so unInit in onTerminate does nothing
        // there.
        if (SdkUtil.isMainProcess(this)) {
            mTIC = AppInitializer.getInstance(this)
                .initializeComponent(TICInitializer::class.java)
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        mTIC?.unInit()
    }
}
