/*
 * Holds a paged teacher query for one office, with page defaulting to 1 and limit to 10 as
 * integers.
 */
package com.pribenix.apublic.api.shop

data class OrganTeacherRequestContent(
    val user_id:String = "",
    val token:String = "",
    val office_id:String = "",
    val page:Int = 1,
    val limit:Int = 10
) {
}
