/*
 * Wraps ApiService, passing each order request to orderAdd as one Gson-built JSON string.
 */
package com.pribenix.student.api.home.order

import com.google.gson.Gson
import com.pribenix.student.api.ApiService

class OrderApiHelper(private val apiService: ApiService) {

    suspend fun createOrder(requestContent: CreateOrderRequestContent) :OrderAddResponse {
        return apiService.orderAdd(Gson().toJson(requestContent))
    }

}
