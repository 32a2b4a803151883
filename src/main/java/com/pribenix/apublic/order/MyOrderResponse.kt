/*
 * Holds an order-list reply: a code, a non-null list of MyOrderData and a message.
 */
package com.pribenix.apublic.order

data class MyOrderResponse(
        val code: String,
        val data: List<MyOrderData>,
        val msg: String
)
