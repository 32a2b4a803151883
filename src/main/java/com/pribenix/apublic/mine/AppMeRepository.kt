/*
 * Passes each getAPPMe request straight to ApiHelper and returns its suspended result, with no
 * caching or mapping.
 */
package com.pribenix.apublic.mine

import com.pribenix.apublic.api.APPMeRequestContent
import com.pribenix.apublic.api.ApiHelper

class AppMeRepository (private val helper: ApiHelper) {
    suspend fun getAPPMe(requestRequestContent:APPMeRequestContent) = helper.getAPPMe(requestRequestContent)
}
