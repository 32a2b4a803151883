/*
 * Sends the tag update on Dispatchers.IO and returns ProjectData's response, which runUpdateTag
 * ignores.
 */
package com.pribenix.base

import com.pribenix.base.api.PureEmptyResponse
import com.pribenix.base.http.ProjectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchUpdateTag(id: String, name: String): PureEmptyResponse = withContext(Dispatchers.IO) {
    ProjectData.updateTag(id, name)
}
