/*
 * Converts a category list request to a JSON string with Gson and sends it through ApiService,
 * suspending until the parsed response returns.
 */
package com.pribenix.apublic.api.category

import com.google.gson.Gson
import com.pribenix.apublic.api.ApiService

class CategoryListApiHelper(private val apiService: ApiService){

    suspend fun getCategoryList(response: CategoryListRequestContent): CategoryListResponse {
        val gson = Gson()
        val content = gson.toJson(response)
        return apiService.getCategoryList(content)
    }
}
