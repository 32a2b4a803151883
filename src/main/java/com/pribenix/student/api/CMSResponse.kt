/*
 * Reply to a CMS request, holding a status code, a message and the list of entries.
 */
package com.pribenix.student.api

data class CMSResponse(
    val code:String,
    val data: List<CMSData>,
    val msg:String
)
