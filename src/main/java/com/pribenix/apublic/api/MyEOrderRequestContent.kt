/*
 * Holds paging and filter fields for an order request; page is an Int while limit is a String.
 */
package com.pribenix.apublic.api

data class MyEOrderRequestContent(
    var user_id: String = "",
    var token: String = "",
    var user_type: String = "1",
    var page: Int = 1,
    var limit: String = "10",
    var  order_keywords: String = "",
    var order_status: String = "0"
)
