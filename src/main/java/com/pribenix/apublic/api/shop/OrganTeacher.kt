/*
 * Describes one teacher entry; user_tags has no default, so every caller must supply it.
 */
package com.pribenix.apublic.api.shop

data class OrganTeacher(
    val rownumber:String = "",
    val id:String = "",
    val user_avatar:String = "",
    val user_name:String = "",
    val user_info:String = "",
    val user_tags:List<UserTags>
) {
}
