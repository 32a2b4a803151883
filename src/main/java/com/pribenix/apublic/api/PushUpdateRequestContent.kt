/*
 * Holds user_id, token and id, each a String with a placeholder default.
 */
package com.pribenix.apublic.api

data class PushUpdateRequestContent(
    var user_id: String = "YOUR_USER_ID",
    var token: String = "YOUR_USER_ID",
    var id: String = "YOUR_TOKEN"
)
