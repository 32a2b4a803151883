/*
 * Suspending wrapper handing the nullable lessonType unchanged to ProjectData.getTeacherTimeList.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData

suspend fun getTeacherTimeListData(lessonType: String?) = ProjectData.getTeacherTimeList(lessonType)
