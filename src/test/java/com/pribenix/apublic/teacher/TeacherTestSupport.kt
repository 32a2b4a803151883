package com.pribenix.apublic.teacher

import android.view.View
import android.widget.TextView
import com.pribenix.server.BackendServer
import com.pribenix.base.resetPictureSelectorTimes
import com.pribenix.base.startSignedIn

/** Starts the stand-in and signs the seed's teacher 2001 in (App stores user type "1" at every start). */
fun startAsTeacher(): BackendServer {
    resetPictureSelectorTimes()
    return startSignedIn("2001")
}

/** The first view under [root] that shows exactly [text]. */
fun withText(root: View, text: String): View {
    val found = ArrayList<View>()
    root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.first { (it as? TextView)?.text?.toString() == text || it !is TextView }
}
