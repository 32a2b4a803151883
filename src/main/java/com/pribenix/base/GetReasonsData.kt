/*
 * Suspending pass-through to ProjectData.getReasons, taking no arguments of its own.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData

suspend fun getReasonsData() = ProjectData.getReasons()
