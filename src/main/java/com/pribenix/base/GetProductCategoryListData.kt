/*
 * Suspending pass-through to ProjectData.getProductCategoryList, taking no arguments of its own.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData

suspend fun getProductCategoryListData() = ProjectData.getProductCategoryList()
