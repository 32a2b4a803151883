/*
 * Carries credentials, USER_TYPE and order_id, which has no default and may be null.
 */
package com.pribenix.apublic.api

data class OrderCancelRequestContent(
    var user_id: String = "YOUR_USER_ID",
    var token: String = "YOUR_TOKEN",
    var user_type: String = USER_TYPE,
    var order_id: String?
)
