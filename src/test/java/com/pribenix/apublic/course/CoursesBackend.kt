package com.pribenix.apublic.course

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
