/*
 * Paging fields: page defaults to the Int 1, while limit defaults to the string "10".
 */
package com.pribenix.apublic.api

data class PushLogListRequestContent(
    var user_id: String = "YOUR_USER_ID",
    var token: String = "YOUR_TOKEN",
    var user_type: String = USER_TYPE,
    var page: Int = 1,
    var limit: String = "10"
)
