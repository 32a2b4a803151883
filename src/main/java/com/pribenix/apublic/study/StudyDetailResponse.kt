/*
 * Wraps a StudyDetailData payload with a String status code and message.
 */
package com.pribenix.apublic.study

data class StudyDetailResponse(
    val code: String,
    val data: StudyDetailData,
    val msg: String
)
