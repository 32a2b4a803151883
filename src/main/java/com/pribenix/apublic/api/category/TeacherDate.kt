package com.pribenix.apublic.api.category

/**授课日期*/
data class TeacherDate(
    val teacher_id: String,//老师Id
    val lesson_date: String,//授课时间
    val lesson_day: String,//授课日期
    val lesson_status: String,//状态
    val lesson_week: String//星期
)
