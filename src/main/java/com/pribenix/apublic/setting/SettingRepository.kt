/*
 * Passes settings requests straight to the API helper, exposing its suspend call to callers.
 */
package com.pribenix.apublic.setting

import com.pribenix.apublic.api.APPSettingRequestContent
import com.pribenix.apublic.api.ApiHelper

class SettingRepository (private val helper: ApiHelper) {

    suspend fun getAPPSetting(requestContent: APPSettingRequestContent) = helper.getAPPSetting(requestContent)
}
