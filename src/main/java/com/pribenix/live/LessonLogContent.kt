/*
 * Holds one lesson log entry. @SerializedName maps rumSaveTime to in_time and rumExtraTime to
 * out_time, and every field defaults to an empty string.
 */
package com.pribenix.live

import com.google.gson.annotations.SerializedName

data class LessonLogContent(
        @SerializedName("user_id") val userId:String="",
        @SerializedName("lesson_id") val lessonId:String="",
        @SerializedName("log_type") val type:String="",
        @SerializedName("in_time") val rumSaveTime:String="",
        @SerializedName("out_time") val rumExtraTime:String=""
)
