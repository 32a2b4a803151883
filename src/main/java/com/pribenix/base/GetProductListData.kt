/*
 * Forwards each filter unchanged to ProjectData.getProductList, inserting the fixed value "50"
 * between page and categoryId.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData

suspend fun getProductListData(studentId: String, page: Int, categoryId: String, courseLevel: String, keywords: String, lessonType: String, teacherId: String) = ProjectData.getProductList(studentId, page, "50", categoryId, courseLevel, keywords, lessonType, teacherId)
