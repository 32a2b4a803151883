/*
 * Sends the student index request straight to the main API helper.
 */
package com.pribenix.student.main

import com.pribenix.student.api.MainApiHelper
import com.pribenix.student.api.RequestContent
import com.pribenix.student.api.StudentResponse

class MainRepository(
    private val mainApiHelper: MainApiHelper
) {
    /**
     * Has no caching or mapping. Exceptions pass up to the caller.
     */
    suspend fun getStudentIndexGet(requestContent: RequestContent): StudentResponse = mainApiHelper.getStudentIndexGet(requestContent)
}
