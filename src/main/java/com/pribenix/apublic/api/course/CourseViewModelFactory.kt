/*
 * Builds the course view models that ViewModelProvider requests, giving each new instance its own
 * CourseRepository wrapped around the shared apiHelper.
 */
package com.pribenix.apublic.api.course

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pribenix.apublic.course.CourseRepository
import com.pribenix.apublic.course.view_model.CourseDetailViewModel
import com.pribenix.apublic.course.view_model.CourseListViewModel

class CourseViewModelFactory(private val apiHelper: CourseApiHelper): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype, so a request for plain ViewModel is answered
        // with CourseListViewModel.
        if (modelClass.isAssignableFrom(CourseListViewModel::class.java)) {
            return CourseListViewModel(CourseRepository(apiHelper)) as T
        } else if (modelClass.isAssignableFrom(CourseDetailViewModel::class.java)) {
            return CourseDetailViewModel(CourseRepository(apiHelper)) as T
        }
        // Any other class fails here instead of returning null.
        throw IllegalArgumentException("Unknown class name")
    }
}
