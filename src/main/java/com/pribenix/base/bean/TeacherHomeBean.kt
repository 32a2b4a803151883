/*
 * Carries a flat set of counts, totals, per-day/week/month/year figures with matching finish and
 * update-time fields, and room and signature strings, as one immutable value. Every property is a
 * String defaulting to "", so any field not supplied stays empty rather than null, and the whole
 * object can go through Java serialization.
 */
package com.pribenix.base.bean

import java.io.Serializable

/**
 * Because numbers arrive as strings, callers must parse before doing arithmetic: "" with toInt()
 * throws NumberFormatException, while toIntOrNull() gives null. Nothing links a field to its
 * _finish partner or checks that one is no larger than the other.
 */
data class TeacherHomeBean(
    val product_count : String = "" ,
    val student_count : String = "" ,
    val visit_count : String = "" ,
    val lesson_count : String = "" ,
    val lesson_on : String = "" ,
    val lesson_off : String = "" ,
    val lesson_today : String = "" ,
    val lesson_week : String = "" ,
    val lesson_month : String = "" ,
    val money_all : String = "" ,
    val money_payed : String = "" ,
    val money_pay : String = "" ,
    val yuntuvideo : String = "" ,
    val sdkappld : String = "" ,
    val user_trtc_id :String = "",
    val user_trtc_sig :String = "",
    val  room_number :String = "",

    val lesson_month_finish : String= "" ,
    val day_main : String= "" ,
    val day_main_finish : String= "" ,
    val day_training : String= "" ,
    val day_training_finish : String= "" ,
    val day_try : String= "" ,
    val day_try_finish : String= "" ,
    val week_main : String= "" ,
    val week_main_finish : String= "" ,
    val week_training : String= "" ,
    val week_training_finish : String= "" ,
    val week_try  : String= "" ,
    val  week_try_finish: String= "" ,
    val  month_main: String= "" ,
    val   month_main_finish: String= "" ,
    val   month_training: String= "" ,
    val   month_training_finish: String= "" ,
    val   month_try: String= "" ,
    val   month_try_finish: String= "" ,
    val   year_main: String= "" ,
    val   year_main_finish: String= "" ,
    val   year_training: String= "" ,
    val   year_training_finish: String= "" ,
    val   year_try: String= "" ,
    val   year_try_finish: String= "" ,
    val   day_update_time: String= "" ,
    val   week_update_time: String= "" ,
    val   month_update_time: String= "" ,
    val   year_update_time: String= "" ,

): Serializable
