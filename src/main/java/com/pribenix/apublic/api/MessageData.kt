/*
 * Holds one message record as strings; only is_read is mutable, so read state can change in place.
 */
package com.pribenix.apublic.api

data class MessageData(
    val id: String,
    var is_read: String,
    val push_content: String,
    val push_time: String,
    val push_type_name: String,
    val rownumber: String,
    val user_id: String,
    val push_type: String,
    val business_param: String,
    val business_id: String,
)
