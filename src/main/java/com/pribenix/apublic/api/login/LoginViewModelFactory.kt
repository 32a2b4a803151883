/*
 * Builds the login ViewModel for a ViewModelProvider, putting the given LoginApiHelper into a new
 * LoginRepository each time it creates one.
 */
package com.pribenix.apublic.api.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pribenix.apublic.login.LoginRepository
import com.pribenix.apublic.login.LoginViewModel

/**
 * viewModel的工厂类
 */
class LoginViewModelFactory(private val apiHelper: LoginApiHelper) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts LoginViewModel or any supertype of it, and any other class throws
        // IllegalArgumentException.
        return if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            LoginViewModel(LoginRepository(apiHelper)) as T
        } else
            throw IllegalArgumentException("Unknown class name")
    }
}
