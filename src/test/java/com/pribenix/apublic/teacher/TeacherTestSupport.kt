package com.pribenix.apublic.teacher

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.pribenix.base.utils.UserCache
import com.pribenix.server.BackendServer
import com.pribenix.base.resetPictureSelectorTimes
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the stand-in and signs the seed's teacher 2001 in (App stores user type "1" at every start). */
fun startAsTeacher(): BackendServer {
    resetPictureSelectorTimes()
    val server = BackendServer.startForTests()
    Hawk.init(RuntimeEnvironment.getApplication()).build()
    Hawk.put("hawk_user_type", "1")
    UserCache.setUserId("2001")
    UserCache.setToken("seed-token-2001")
    return server
}

/** The calls run on real threads: runs the main looper until [done] holds (15 s at most). */
fun runUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Measures and lays out [view] on a tall screen, so a list shows all its rows. */
fun layOut(view: View) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 1080, 12000)
}

/** The first view under [root] that shows exactly [text]. */
fun withText(root: View, text: String): View {
    val found = ArrayList<View>()
    root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.first { (it as? TextView)?.text?.toString() == text || it !is TextView }
}

/** The texts shown under [view], in order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
