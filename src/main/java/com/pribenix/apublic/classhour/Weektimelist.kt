/*
 * Groups an id, time and week as strings, each empty by default.
 */
package com.pribenix.apublic.classhour

data class Weektimelist(
    var id :String ="",
    var time :String ="",
    var week :String ="",
)
