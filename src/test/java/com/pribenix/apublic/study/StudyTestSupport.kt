package com.pribenix.apublic.study

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.pribenix.base.utils.UserCache
import com.pribenix.server.BackendServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the stand-in and signs the seed's student 1001 in, as a login leaves the cache. */
fun startAsStudent(): BackendServer {
    val server = BackendServer.startForTests()
    Hawk.init(RuntimeEnvironment.getApplication()).build()
    Hawk.put("hawk_user_type", "1")
    UserCache.setUserId("1001")
    UserCache.setToken("seed-token-1001")
    return server
}

/** The calls run on real threads: runs the main looper until [done] holds (15 s at most). */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** The texts a user sees in [view], one a line. */
fun shownTexts(view: View): String = when {
    view.visibility != View.VISIBLE -> ""
    view is TextView -> view.text.toString() + "\n"
    view is ViewGroup -> (0 until view.childCount).joinToString("") { shownTexts(view.getChildAt(it)) }
    else -> ""
}
