package com.pribenix.apublic.teacher.views

/**
 * One cell of a [TimeTableView]: a date header ([isDate], showing [weekDay] and [value]) or a time
 * slot showing [value], optionally a section label ([isTop]) or followed by a gap ([isBottom]).
 * [status] "2" is open, "3" booked; [id] is what TimeTableView.update matches on.
 */
class TimeTableItem(
    val id: String,
    val value: String,
    var status: String,
    val weekDay: String = "",
    val isDate: Boolean = false,
    val isTop: Boolean = false,
    val isBottom: Boolean = false
)
