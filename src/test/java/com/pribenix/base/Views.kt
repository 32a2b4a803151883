package com.pribenix.base

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Measures and lays out [view] on a tall screen, so a list shows all its rows. */
fun layOut(view: View) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 1080, 12000)
}

/** The texts shown under [view], in order; with [id], only those of the TextViews with that id. */
fun texts(view: View, id: Int = View.NO_ID): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> if (id == View.NO_ID || view.id == id) listOf(view.text.toString()) else emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
    else -> emptyList()
}

/** The first view shown under [root] whose text is [text], or null. */
fun viewWithText(root: View, text: String): View? = when {
    root.visibility != View.VISIBLE -> null
    root is TextView -> root.takeIf { it.text.toString() == text }
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
    else -> null
}
