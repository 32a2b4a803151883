/*
 * Suspending pass-through to ProjectData.getSignature, taking no arguments of its own.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData

suspend fun getSignatureData() = ProjectData.getSignature()
