package com.pribenix.apublic.study

import androidx.lifecycle.ViewModel

/**
 * Wraps StudyDetailRepository and exposes no state or actions.
 */
class StudyDetailViewModel(private val repository: StudyDetailRepository): ViewModel() {

}
