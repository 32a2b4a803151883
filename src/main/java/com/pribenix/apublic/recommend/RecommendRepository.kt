package com.pribenix.apublic.recommend

import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.AppShareRequestContent

/**
 * Passes calls straight through to ApiHelper. getAppShare suspends and returns the helper's
 * result, letting its exceptions reach the caller.
 */
class RecommendRepository(private val helper: ApiHelper) {

    suspend fun getAppShare(requestContent: AppShareRequestContent) = helper.getAppShare(requestContent)
}
