/*
 * Holds one time value as a mutable string, empty by default.
 */
package com.pribenix.apublic.classhour

data class Time(
    var time :String ="",
)
