/*
 * Android ViewModel that holds a UserRepository and declares no members of its own.
 */
package com.pribenix.apublic.api.user

import androidx.lifecycle.ViewModel

class UserViewModel(private val repository: UserRepository) : ViewModel() {

}
