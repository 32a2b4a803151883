/*
 * Payment data returned after an order is created, alongside its order_id.
 */
package com.pribenix.student.api.home.order

import com.pribenix.base.wxhelper.WxPayOrderInfo

data class PayOrderInfo(
    val wxpay: WxPayOrderInfo,
    val zhifubao: String,
    val order_id: String
)
