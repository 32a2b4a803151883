/*
 * Updates a tag; its response is dropped, and exceptions reach the caller.
 */
package com.pribenix.base

internal suspend fun BViewModel.runUpdateTag(id: String, name: String) {
    fetchUpdateTag(id, name)
}
