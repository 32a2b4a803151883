/*
 * The login reply, with a status code, a message and the user's info as data.
 */
package com.pribenix.apublic.api.login

import com.pribenix.base.bean.UserInfoBean

data class LoginResponse(val code: String, val data: UserInfoBean, val msg: String)
