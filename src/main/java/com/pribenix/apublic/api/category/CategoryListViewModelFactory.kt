/*
 * Lets a ViewModelProvider build a CategoryListViewModel whose repository is created around the
 * given API helper.
 */
package com.pribenix.apublic.api.category

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pribenix.apublic.category.CategoryListRepository
import com.pribenix.apublic.category.CategoryListViewModel

class CategoryListViewModelFactory(private val apiHelper: CategoryListApiHelper) : ViewModelProvider.Factory{

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of CategoryListViewModel. Any other requested
        // class ends in IllegalArgumentException.
        if (modelClass.isAssignableFrom(CategoryListViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CategoryListViewModel(CategoryListRepository(apiHelper)) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }
}
