/*
 * A serializable pair holding a time entry's id and name strings.
 */
package com.pribenix.apublic.api.course

import java.io.Serializable

data class Times(val time_id: String, val time_name: String) : Serializable
