/*
 * Sends login-related calls to a LoginApiHelper, one suspend method per call: page URLs, login,
 * logout, SMS code and push id. Each method hands its request to the helper unchanged and returns
 * the helper's response as is. There is no caching, retry or error handling here, so any exception
 * from the helper reaches the caller.
 */
package com.pribenix.apublic.login

import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.login.LogOutRequestContent
import com.pribenix.apublic.api.login.LoginApiHelper
import com.pribenix.apublic.api.login.LoginRequestContent
import com.pribenix.apublic.api.login.LoginResponse
import com.pribenix.apublic.api.login.PushContent
import com.pribenix.apublic.api.login.SmsCodeResponse
import com.pribenix.apublic.api.login.SmsRequestContent
import com.pribenix.apublic.api.login.WebHtmlUrlsRequestContent
import com.pribenix.apublic.api.login.WebHtmlUrlsResponse

/**
 * The only state is the helper, so every call shares it. Callers must run these methods inside a
 * coroutine, since each one is suspend.
 */
class LoginRepository(private val helper: LoginApiHelper) {

    suspend fun getWebHtmlUrls(requestContent: WebHtmlUrlsRequestContent): WebHtmlUrlsResponse {
        return helper.getWebHtmlUrls(requestContent)
    }

    suspend fun login(requestContent: LoginRequestContent): LoginResponse {
        return helper.login(requestContent)
    }

    suspend fun logout(requestContent: LogOutRequestContent): EmptyResponse {
        return helper.logout(requestContent)
    }

    suspend fun getSmsCode(requestContent: SmsRequestContent): SmsCodeResponse {
        return helper.getSmsCode(requestContent)
    }

    suspend fun setPushId(requestContent: PushContent): EmptyResponse {
        return helper.setPushId(requestContent)
    }
}
