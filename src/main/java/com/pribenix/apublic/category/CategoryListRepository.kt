package com.pribenix.apublic.category

import com.pribenix.apublic.api.category.CategoryListApiHelper
import com.pribenix.apublic.api.category.CategoryListRequestContent
import com.pribenix.apublic.api.category.CategoryListResponse

/**
 * Passes the request straight to CategoryListApiHelper and adds no caching or mapping.
 */
class CategoryListRepository(private val helper: CategoryListApiHelper) {

    suspend fun getCategoryList(requestContent: CategoryListRequestContent): CategoryListResponse {
        return helper.getCategoryList(requestContent)
    }
}
