/*
 * Does the advice upload on Dispatchers.IO by passing all eight arguments, including the
 * ImageNineBean list, straight to ProjectData.updateAdvise and returning its response unchanged.
 * The suspending caller resumes on its own dispatcher afterwards.
 */
package com.pribenix.base

import com.pribenix.base.api.PureEmptyResponse
import com.pribenix.base.http.ProjectData
import com.pribenix.base.http.bean.ImageNineBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchUpdateAdvise(
    categoryId: String,
    publishInfo: String,
    userPhone: String,
    publishImgs: List<ImageNineBean>,
    productId: String,
    teacherId: String,
    studentId: String,
    lessonId: String
): PureEmptyResponse = withContext(Dispatchers.IO) {
    ProjectData.updateAdvise(categoryId, publishInfo, userPhone, publishImgs, productId, teacherId, studentId, lessonId)
}
