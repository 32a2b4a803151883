/*
 * Supplies CommentViewModel to ViewModelProvider, giving each new instance its own
 * CommentRepository built around the one CommentApiHelper held by the factory.
 */
package com.pribenix.apublic.api.comment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pribenix.apublic.comment.CommentRepository
import com.pribenix.apublic.comment.CommentViewModel

class CommentModelFactory (private val apiHelper: CommentApiHelper): ViewModelProvider.Factory{

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // The check also passes when a supertype of CommentViewModel, such as ViewModel itself, is
        // requested.
        if (modelClass.isAssignableFrom(CommentViewModel::class.java)){
            // The unchecked cast holds because the check guarantees that T is CommentViewModel or
            // one of its supertypes.
            return CommentViewModel(CommentRepository(apiHelper)) as T
        }
        else{
            // Any other class is rejected instead of being given an instance of the wrong type.
            throw  IllegalArgumentException("Unknown class name")
        }
    }

}
