/*
 * The logout request body, holding only the user id, which is empty by default.
 */
package com.pribenix.apublic.api.login

data class LogOutRequestContent(val user_id: String= "")
