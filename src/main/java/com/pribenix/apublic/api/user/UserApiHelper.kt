/*
 * Holds an ApiService for user requests; the class declares no members.
 */
package com.pribenix.apublic.api.user

import com.pribenix.apublic.api.ApiService

class UserApiHelper(private val apiService: ApiService) {

}
