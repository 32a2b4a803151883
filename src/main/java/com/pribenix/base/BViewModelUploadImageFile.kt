/*
 * Returns the result of ProjectData.uploadImageFiles for path and type unchanged, without
 * switching dispatcher.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData

suspend fun BViewModel.uploadImageFileData(path: String, type: String) =
    ProjectData.uploadImageFiles(path, type)
