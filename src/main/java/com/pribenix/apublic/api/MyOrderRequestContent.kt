/*
 * Carries the same fields as MyEOrderRequestContent plus a separate keywords string; every field
 * is mutable and has a default.
 */
package com.pribenix.apublic.api

data class MyOrderRequestContent(
    var user_id: String = "YOUR_USER_ID",
    var token: String = "YOUR_TOKEN",
    var user_type: String = "1",
    var page: Int = 1,
    var limit: String = "10",
    var  order_keywords: String = "",
    var order_status: String = "0",
    var keywords: String = ""
)
