/*
 * Suspending pass-through to ProjectData.getStudentIndex, taking no arguments of its own.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData

suspend fun getStudentIndexData() = ProjectData.getStudentIndex()
