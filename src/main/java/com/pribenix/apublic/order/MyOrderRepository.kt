/*
 * Forwards order requests unchanged to ApiHelper as suspend calls, with no caching, mapping or
 * error handling, so helper exceptions reach the caller. getOrderList and getEOrderList share
 * request and response types but call different helper methods.
 */
package com.pribenix.apublic.order

import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.MyOrderRequestContent
import com.pribenix.apublic.api.OrderCancelRequestContent

class MyOrderRepository(private val helper: ApiHelper){

    suspend fun getOrderList(requestContent: MyOrderRequestContent): MyOrderResponse{
        return helper.getOrderList(requestContent)
    }

    suspend fun cancelOrder(requestContent: OrderCancelRequestContent): EmptyResponse{
        return helper.cancelOrder(requestContent)
    }

    suspend fun getEOrderList(requestContent: MyOrderRequestContent): MyOrderResponse{
        return helper.getEOrderList(requestContent)
    }
}
