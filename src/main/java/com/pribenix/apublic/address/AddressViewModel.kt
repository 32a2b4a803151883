/*
 * Wraps the four address calls of AddressRepository (list, add, delete and update) for screens to
 * observe as Resource states. The view model holds no state besides the repository, so two calls
 * with the same request object start two separate requests and two separate LiveData streams.
 */
package com.pribenix.apublic.address

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.apublic.api.BaseResponse
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.apublic.api.address.AddressAddRequest
import com.pribenix.apublic.api.address.AddressBean
import com.pribenix.apublic.api.address.AddressListRequest
import com.pribenix.apublic.api.address.DeleteAddressRequest
import com.pribenix.base.network.Resource
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers

/**
 * Each call returns a new LiveData that emits loading, then one success or one error; the
 * request runs on the IO dispatcher once observed.
 */
class AddressViewModel(private val repository: AddressRepository) : ViewModel() {

    /**
     * The success state carries the whole BaseResponse envelope, not its unwrapped list, so the
     * observer reads the reply code and payload itself.
     */
    fun getAddressList(requestContent: AddressListRequest): LiveData<Resource<BaseResponse<ArrayList<AddressBean>>>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getAddressList(requestContent)))
        } catch (exception: Exception) {
            // Any Exception the repository throws, such as a network, HTTP or parsing failure,
            // becomes an error state with null data; a null exception message falls back to the
            // fixed text.
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * SUCCESS here only means the call returned without throwing; any reply code inside the
     * EmptyResponse is left for the observer to check.
     */
    fun addAddress(requestContent: AddressAddRequest): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.addAddress(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    fun deleteAddress(requestContent: DeleteAddressRequest): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.deleteAddress(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * It takes the same AddressAddRequest type as addAddress, so both build their request from one
     * class.
     */
    fun updateAddress(requestContent: AddressAddRequest): LiveData<Resource<EmptyResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.updateAddress(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }
}
