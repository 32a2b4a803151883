/*
 * Forwards update checks unchanged to ApiHelper.checkUpdate; the return type is inferred from it.
 */
package com.pribenix.apublic.api.update

import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.UpdateRequestContent

class UpdateRepository(private val helper: ApiHelper) {
    suspend fun checkUpdate(requestContent: UpdateRequestContent) = helper.checkUpdate(requestContent)
}
