/*
 * Turns each ShopRepository call into the Resource states that the shop screens switch on. The
 * ViewModel keeps no state besides the repository, so nothing is cached and every call starts a
 * fresh request. Only Exception subclasses are caught. Each one becomes an error carrying its
 * message, or "Error Occurred!" when the message is null. Server-level failures that come back as
 * a normal response still arrive as success, and callers must check the code inside.
 */
package com.pribenix.apublic.shop

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pribenix.apublic.api.BaseResponse
import com.pribenix.apublic.api.comment.CommentListResponse
import com.pribenix.apublic.api.shop.BannerRequestContent
import com.pribenix.apublic.api.shop.BannerResponse
import com.pribenix.apublic.api.shop.OrganDetailContent
import com.pribenix.apublic.api.shop.OrganDetailRequestContent
import com.pribenix.apublic.api.shop.OrganListRequest
import com.pribenix.apublic.api.shop.OrganTeacher
import com.pribenix.apublic.api.shop.OrganTeacherRequestContent
import com.pribenix.apublic.api.shop.ProductCommentListRequestContent
import com.pribenix.apublic.api.shop.ProductDetailBean
import com.pribenix.apublic.api.shop.ProductDetailRequestContent
import com.pribenix.apublic.api.shop.ProductListBean
import com.pribenix.apublic.api.shop.ShopCategoryRequest
import com.pribenix.apublic.api.shop.ShopListRequest
import com.pribenix.apublic.api.shop.ShortCutBean
import com.pribenix.base.bean.OrganListBean
import com.pribenix.base.network.Resource
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers

/**
 * Each call returns a new LiveData that emits loading, then one success or one error; the
 * request runs on the IO dispatcher once observed.
 */
class ShopViewModel(private val repository: ShopRepository) : ViewModel() {

    /**
     * Categories for the left list. The response wraps them with a code and msg.
     */
    fun getProductCategoryList(requestContent: ShopCategoryRequest): LiveData<Resource<BaseResponse<ArrayList<ShortCutBean>>>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            // The repository call runs inside the builder's block on Dispatchers.IO. If observers
            // go inactive before it finishes and stay away past the builder's timeout, the block
            // is cancelled, and it starts again from the loading emit when observed again.
            emit(Resource.success(data = repository.getProductCategoryList(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * This method returns BannerResponse directly, not a BaseResponse wrapper.
     */
    fun getBannerList(requestContent: BannerRequestContent): LiveData<Resource<BannerResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getBannerList(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * One page of products. The page, category and shop are carried in ShopListRequest.
     */
    fun getEProductList(requestContent: ShopListRequest): LiveData<Resource<BaseResponse<ArrayList<ProductListBean>>>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getEProductList(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * The item type, OrganListBean, comes from the base package, not from the shop api package.
     */
    fun getOrganList(requestContent: OrganListRequest): LiveData<Resource<BaseResponse<ArrayList<OrganListBean>>>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getOrganList(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * The details of one organisation.
     */
    fun getOrganDetail(requestContent: OrganDetailRequestContent): LiveData<Resource<BaseResponse<OrganDetailContent>>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getOrganDetail(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * The teachers of an organisation.
     */
    fun getTeachers(requestContent: OrganTeacherRequestContent): LiveData<Resource<BaseResponse<ArrayList<OrganTeacher>>>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getTeachers(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * Callers read code, msg and data from the ProductDetailBean.
     */
    fun getProductDetail(requestContent: ProductDetailRequestContent): LiveData<Resource<ProductDetailBean>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getProductDetail(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * One page of product reviews, with the total count and the summary text.
     */
    fun getProductCommentList(requestContent: ProductCommentListRequestContent): LiveData<Resource<CommentListResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            emit(Resource.success(data = repository.getProductCommentList(requestContent)))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }
}
