/*
 * The SMS code reply, where data is typed Any, so callers must cast it.
 */
package com.pribenix.apublic.api.login

data class SmsCodeResponse(val code: String, val data: Any, val msg: String)
