/*
 * Defines the fields that MainApiHelper serializes into the request; all are mutable Strings, and
 * page defaults to 1 and limit to 10.
 */
package com.pribenix.student.api

const val USER_TYPE = "1"
data class RequestContent(
    var user_id: String = "YOUR_USER_ID",
    var token: String = "YOUR_TOKEN",
    var page: String = "1",
    var user_type: String = USER_TYPE,
    var limit: String = "10",
    var banner_type: String = "1",
    var lesson_type: String = "1"
)
