/*
 * Turns a RequestContent into a JSON string with a new Gson instance and passes that string to
 * ApiService.
 */
package com.pribenix.student.api

import com.google.gson.Gson

class MainApiHelper(private val apiService: ApiService) {
    suspend fun getStudentIndexGet(requestContent: RequestContent): StudentResponse {
        val request = Gson().toJson(requestContent)
        return apiService.getStudentIndexGet(request)
    }
}
