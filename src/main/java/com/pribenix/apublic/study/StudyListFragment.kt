package com.pribenix.apublic.study

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Formats this date as `yyyy-MM-dd`.
 */
fun Date.getToday(): String {
    val format = SimpleDateFormat("yyyy-MM-dd")
    return format.format(this)
}

/**
 * Shifts by a number of days, where a negative value moves back. Month and year boundaries roll
 * over.
 */
fun Date.getFutureDate(past: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.DAY_OF_YEAR, past)
    return calendar.time
}
