/*
 * Forwards each class-hour request to ClassHourApiHelper and returns its response unchanged, with
 * no caching or mapping. Every call is a suspend function, so callers must run it inside a
 * coroutine. Deleting and fetching a single course take the same request type.
 */
package com.pribenix.apublic.classhour

import com.pribenix.apublic.api.EmptyResponse

class ClassHourRepository constructor(private val apiHelper: ClassHourApiHelper) {
    suspend fun getHourList(listRequestContent: ClassHourRequestContent):ClassHourResponse = apiHelper.getHourList(listRequestContent)

    suspend fun addClassHour(content: ClassHourAddRequestContent):EmptyResponse = apiHelper.addClassHour(content)

    suspend fun getTimeList(content: ClassHourTimeContent):ClassHourTimeResponse = apiHelper.getTimeList(content)

    /**
     * 删除课表
     */
    suspend fun deleteClassHour(content: ClassHourDeleteRequestContent):EmptyResponse = apiHelper.deleteClassHour(content)
    /**
     * 获取课表
     */
    suspend fun getClassHour(content: ClassHourDeleteRequestContent):ClassHourDetailResponse = apiHelper.getClassHour(content)
    /**
     * 修改课表
     */
    suspend fun updateClassHour(content: ClassHourUpdateRequestContent):EmptyResponse = apiHelper.updateClassHour(content)
}
