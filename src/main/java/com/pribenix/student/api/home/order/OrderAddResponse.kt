/*
 * Reply to an order-add call, with payment details in data.
 */
package com.pribenix.student.api.home.order

data class OrderAddResponse(
    val code: String,
    val data: PayOrderInfo,
    val msg: String
)
