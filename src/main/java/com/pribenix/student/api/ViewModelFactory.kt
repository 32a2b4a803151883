/*
 * Supplies MainViewModel to a ViewModelProvider, building its MainRepository around the
 * MainApiHelper given to this factory.
 */
package com.pribenix.student.api

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pribenix.student.main.MainRepository
import com.pribenix.student.main.MainViewModel

class ViewModelFactory(private val mainApiHelper: MainApiHelper) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Each call builds a new MainRepository, and a class that MainViewModel cannot be assigned
        // to throws IllegalArgumentException.
        return if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            MainViewModel(MainRepository(mainApiHelper)) as T
        } else {
            throw IllegalArgumentException("Unknown class name")
        }
    }
}
