/*
 * Passes each address request straight to ApiHelper as a suspend call and returns its result
 * unchanged. It keeps no state or cache, so callers must invoke these from a coroutine or another
 * suspend function.
 */
package com.pribenix.apublic.address

import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.address.AddressAddRequest
import com.pribenix.apublic.api.address.AddressListRequest
import com.pribenix.apublic.api.address.DeleteAddressRequest

class AddressRepository(private val helper: ApiHelper) {
     suspend fun getAddressList(requestContent: AddressListRequest) = helper.getAddressList(requestContent)
     suspend fun addAddress(requestContent: AddressAddRequest) = helper.addAddress(requestContent)
     suspend fun deleteAddress(requestContent: DeleteAddressRequest) = helper.deleteAddress(requestContent)
     suspend fun updateAddress(requestContent: AddressAddRequest) = helper.updateAddress(requestContent)


}
