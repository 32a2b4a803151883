/*
 * Holds a UserApiHelper as its only dependency and declares no members.
 */
package com.pribenix.apublic.api.user

class UserRepository(private val helper: UserApiHelper) {
}
