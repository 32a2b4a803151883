/*
 * Makes an order-creation request as observable LiveData that moves from a loading state to either
 * a success or an error state.
 */
package com.pribenix.student.home.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.base.network.Resource
import com.pribenix.student.api.home.order.CreateOrderRequestContent
import com.pribenix.student.api.home.order.OrderAddResponse
import kotlinx.coroutines.Dispatchers

class OrderViewModel(private val repository: OrderRepository) : ViewModel() {

    /**
     * Each call builds a new LiveData. The request runs on the IO dispatcher once an observer
     * becomes active.
     */
    fun createOrder(requestContent: CreateOrderRequestContent): LiveData<Resource<OrderAddResponse>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(null))
            try {
                emit(Resource.success(repository.createOrder(requestContent)))
            } catch (e: Exception) {
                // If the exception has no message, a fixed text is used, so the error state never
                // carries a null message.
                emit(Resource.error(null, e.message ?: "Error Occurred!"))
            }
        }

}
