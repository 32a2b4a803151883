/*
 * Builds a ShopViewModel backed by a ShopRepository over the given ShopApiHelper whenever the
 * requested class is compatible, and throws IllegalArgumentException for any other class.
 */
package com.pribenix.apublic.api.shop

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pribenix.apublic.shop.ShopRepository
import com.pribenix.apublic.shop.ShopViewModel

class ShopViewModelFactory(private val apiHelper: ShopApiHelper) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ShopViewModel::class.java)) {
            return ShopViewModel(ShopRepository(apiHelper)) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }
}
