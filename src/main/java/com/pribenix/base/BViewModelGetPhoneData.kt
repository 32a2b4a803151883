/*
 * Runs ProjectData.getPhone on the IO dispatcher and returns its result unchanged.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getPhoneData() = withContext(Dispatchers.IO) { ProjectData.getPhone() }
