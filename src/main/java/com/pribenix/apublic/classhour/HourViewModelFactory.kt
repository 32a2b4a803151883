/*
 * Builds each ClassHourViewModel around a new ClassHourRepository that wraps the factory's single
 * apiHelper.
 */
package com.pribenix.apublic.classhour

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class HourViewModelFactory(private val apiHelper: ClassHourApiHelper) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ClassHourViewModel::class.java)) {
            return ClassHourViewModel(
                ClassHourRepository(apiHelper)
            ) as T
        }
        // Any other requested ViewModel class is rejected with IllegalArgumentException.
        throw IllegalArgumentException("Unknown class name")
    }

}
