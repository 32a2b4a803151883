package com.pribenix.apublic.study

import com.pribenix.apublic.api.ApiHelper

/**
 * Holds the API helper but defines no requests of its own.
 */
class StudyDetailRepository(private val helper: ApiHelper) {

}
