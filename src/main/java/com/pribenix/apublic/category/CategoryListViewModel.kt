package com.pribenix.apublic.category

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.apublic.api.category.CategoryListRequestContent
import com.pribenix.apublic.api.category.CategoryListResponse
import com.pribenix.base.network.Resource
import kotlinx.coroutines.Dispatchers

/**
 * Each call returns a new LiveData that emits loading, then one success or one error; the
 * request runs on the IO dispatcher once observed.
 */
class CategoryListViewModel(private val repository: CategoryListRepository) : ViewModel() {

    fun getCategoryList(requestContent: CategoryListRequestContent): LiveData<Resource<CategoryListResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getCategoryList(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }
}
