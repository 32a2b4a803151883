/*
 * Wraps a list of User records and is Java-serializable along with them.
 */
package com.pribenix.base.http.bean

import java.io.Serializable

data class StudentUser(
        val user: List<User>
) : Serializable
