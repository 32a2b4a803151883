/*
 * Holds a user's read-only video definitions, overall and for students and teachers entering the
 * classroom, as strings empty by default.
 */
package com.pribenix.live

data class UserLogVideoContent(/*用户id*/ val user_id:String = "",
                                     /*视频清晰度*/val vedio_definition:String = "",
                                     /*学生进入教室清晰度*/val student_definition:String = "",
                                     /*老师进入教室清晰度*/val teacher_definition:String = "")
