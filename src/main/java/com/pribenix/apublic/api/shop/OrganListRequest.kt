/*
 * Holds the parameters of a paged list query, all sent as strings; only limit has a non-empty
 * default, "10".
 */
package com.pribenix.apublic.api.shop

data class OrganListRequest(
    val user_id:String = "",
    val token:String = "",
    val page:String = "",
    val category_id:String = "",
    val keywords:String = "",
    val limit:String = "10"

)
