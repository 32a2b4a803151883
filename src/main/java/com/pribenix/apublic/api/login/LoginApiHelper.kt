/*
 * Wraps the login-related ApiService calls. Each suspend method turns its request object into a
 * JSON string with a new Gson instance, then returns whatever the matching ApiService method
 * returns. Every method suspends, so callers must run inside a coroutine.
 */
package com.pribenix.apublic.api.login

import com.google.gson.Gson
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.EmptyResponse

class LoginApiHelper(private val apiService: ApiService) {
    suspend fun getWebHtmlUrls(response: WebHtmlUrlsRequestContent): WebHtmlUrlsResponse =
        apiService.getWebHtmlUrls(Gson().toJson(response))

    suspend fun login(requestContent: LoginRequestContent): LoginResponse =
        apiService.login(Gson().toJson(requestContent))

    suspend fun logout(requestContent: LogOutRequestContent): EmptyResponse =
        apiService.logout(Gson().toJson(requestContent))

    suspend fun getSmsCode(requestContent: SmsRequestContent): SmsCodeResponse =
        apiService.getSmsCode(Gson().toJson(requestContent))

    suspend fun setPushId(requestContent: PushContent): EmptyResponse =
        apiService.setPushId(Gson().toJson(requestContent))
}
