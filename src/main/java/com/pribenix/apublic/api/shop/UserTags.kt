/*
 * Pairs an id with tag_name; both have defaults, so it can be built without arguments.
 */
package com.pribenix.apublic.api.shop

data class UserTags(
    val id: String = "",
    val tag_name: String = ""
)
