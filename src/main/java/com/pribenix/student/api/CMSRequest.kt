/*
 * Paged request for CMS entries that gives the page, limit and user id as strings.
 */
package com.pribenix.student.api

data class CMSRequest(
    val page:String,
    val limit:String,
    val user_id:String
)
