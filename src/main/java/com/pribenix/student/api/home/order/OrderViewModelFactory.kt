/*
 * Lets ViewModelProvider build an OrderViewModel whose OrderRepository wraps the given
 * OrderApiHelper.
 */
package com.pribenix.student.api.home.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pribenix.student.home.order.OrderRepository
import com.pribenix.student.home.order.OrderViewModel

class OrderViewModelFactory(private val apiHelper: OrderApiHelper) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches OrderViewModel or any of its supertypes, which makes the cast below hold.
        if (modelClass.isAssignableFrom(OrderViewModel::class.java)) {
            // Each call builds a fresh repository.
            return OrderViewModel(OrderRepository(apiHelper)) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }

}
