/*
 * Forwards to ProjectData.getUserInfo with no dispatcher switch or error handling.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData

suspend fun loadUserInfo() = ProjectData.getUserInfo()
