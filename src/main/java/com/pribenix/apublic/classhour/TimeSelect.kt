/*
 * Pairs a time string with a selection flag, unselected by default.
 */
package com.pribenix.apublic.classhour

data class TimeSelect(
    var time :String ="",
    var select :Boolean = false,
)
