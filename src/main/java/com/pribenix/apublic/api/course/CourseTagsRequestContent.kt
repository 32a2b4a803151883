/*
 * Holds the request fields as strings; unset ones default to page one with a limit of 100.
 */
package com.pribenix.apublic.api.course

data class CourseTagsRequestContent(
    var user_id: String = "",
    var token: String="",
    var user_type:String="1",
    var tag_type :String ="1",
    val page:String ="1",
    val limit:String="100"
)
