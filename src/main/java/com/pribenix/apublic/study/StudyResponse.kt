/*
 * Lesson list reply; StudyListFragment shows data, replacing or appending by gesture.
 */
package com.pribenix.apublic.study

import com.pribenix.base.bean.StudyData

data class StudyResponse(
    val code: String,
    val data: List<StudyData>,
    val msg: String
)
