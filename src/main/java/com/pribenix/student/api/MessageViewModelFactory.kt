/*
 * Supplies MessageViewModel to a ViewModelProvider by wrapping the given ApiHelper in a new
 * MessageRepository on each create call.
 */
package com.pribenix.student.api

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.message.MessageRepository
import com.pribenix.apublic.message.MessageViewModel

class MessageViewModelFactory(private val helper: ApiHelper) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of MessageViewModel, and any other class makes
        // create throw IllegalArgumentException.
        return if (modelClass.isAssignableFrom(MessageViewModel::class.java)) {
            MessageViewModel(MessageRepository(helper)) as T
        } else {
            throw IllegalArgumentException("Unknown class name")
        }
    }
}
