/*
 * Carries the fields of a request to add a course tag; only tag_name is read-only.
 */
package com.pribenix.apublic.api.course

data class AddCourseTagRequestContent (
     var user_id: String = "",
     var token: String = "",
     var user_type: String = "",
     var tag_type: String = "",
     val tag_name: String = ""
)
