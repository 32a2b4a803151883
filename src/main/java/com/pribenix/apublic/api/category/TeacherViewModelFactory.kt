package com.pribenix.apublic.api.category

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pribenix.apublic.teacher.TeacherRepository
import com.pribenix.apublic.teacher.TeacherViewModel

class TeacherViewModelFactory(private val apiHelper: TeacherApiHelper) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only TeacherViewModel is built here, each time with a new TeacherRepository around the
        // shared apiHelper; any other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(TeacherViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TeacherViewModel(TeacherRepository(apiHelper)) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }
}
