/*
 * Suspending wrapper handing the nullable tagType unchanged to ProjectData.getTagList.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData

suspend fun getTagListData(tagType: String?) = ProjectData.getTagList(tagType)
