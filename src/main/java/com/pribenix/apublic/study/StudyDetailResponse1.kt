/*
 * Same code, data and msg envelope, but carrying StudyDetailData1 instead.
 */
package com.pribenix.apublic.study

data class StudyDetailResponse1(
    val code: String,
    val data: StudyDetailData1,
    val msg: String
)
