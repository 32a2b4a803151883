package com.pribenix.apublic.api.category

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pribenix.apublic.api.user.UserApiHelper
import com.pribenix.apublic.api.user.UserRepository
import com.pribenix.apublic.api.user.UserViewModel

class UserViewModelFactory(private val apiHelper: UserApiHelper) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only UserViewModel is built here, each time with a new UserRepository around the shared
        // apiHelper; any other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(UserViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return UserViewModel(UserRepository(apiHelper)) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }
}
