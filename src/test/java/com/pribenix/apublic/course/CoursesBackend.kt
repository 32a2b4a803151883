package com.pribenix.apublic.course

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.pribenix.base.startSignedIn
import com.pribenix.server.BackendServer
import org.junit.rules.ExternalResource

/** The courses tests' side of the stand-in, as a rule: running while a test runs, student 1001 of organisation 1 signed in. */
class CoursesBackend : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        server = startSignedIn("1001")
    }

    override fun after() = server.stop()

    /** Copies of a row of [table] with ids prefix1..prefixN and [field] "$text n", as more data on the stand-in. */
    fun addCopies(table: String, id: String, count: Int, prefix: String, field: String, text: String) {
        val rows = server.state().table(table)
        val row = rows.first { it["id"].asString == id }
        for (n in 1..count) {
            val copy: JsonObject = row.deepCopy()
            copy.addProperty("id", "$prefix$n")
            copy.addProperty(field, "$text $n")
            rows.add(copy)
        }
    }
}

/** The texts of the TextViews with [id] under [root] that are shown. */
fun texts(root: View, id: Int): List<String> {
    val out = ArrayList<String>()
    if (root.id == id && root is TextView && root.isShown) out.add(root.text.toString())
    if (root is ViewGroup) for (i in 0 until root.childCount) out.addAll(texts(root.getChildAt(i), id))
    return out
}

/** The shown view under [root] whose text is [text]. */
fun viewWithText(root: View, text: String): View? {
    if (root is TextView && root.isShown && root.text.toString() == text) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
    return null
}
