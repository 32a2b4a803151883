/*
 * Sends order creation straight to the order API helper, and is the single source the order view
 * model calls.
 */
package com.pribenix.student.home.order

import com.pribenix.student.api.home.order.CreateOrderRequestContent
import com.pribenix.student.api.home.order.OrderAddResponse
import com.pribenix.student.api.home.order.OrderApiHelper

class OrderRepository(
    private val apiHelper: OrderApiHelper
) {
    /**
     * Has no caching or mapping. Exceptions pass up to the caller.
     */
    suspend fun createOrder(requestContent: CreateOrderRequestContent): OrderAddResponse = apiHelper.createOrder(requestContent)
}
