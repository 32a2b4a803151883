/*
 * Holds one weekday label as a mutable string, empty by default.
 */
package com.pribenix.apublic.classhour

data class Week(
    var week :String ="",
)
