/*
 * Forwards every shop, organisation and student query to ShopApiHelper and returns the helper's
 * result unchanged. Each method is a suspend function that takes one request object, so callers
 * need a coroutine. No caching, retries or error handling happen here, so any exception from the
 * helper reaches the caller. The repository keeps no state beyond the helper given at
 * construction.
 */
package com.pribenix.apublic.shop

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
import com.pribenix.apublic.api.shop.ShopApiHelper
import com.pribenix.apublic.api.shop.ShopCategoryRequest
import com.pribenix.apublic.api.shop.ShopListRequest
import com.pribenix.apublic.api.shop.ShopRequestResponse
import com.pribenix.apublic.api.shop.ShortCutBean
import com.pribenix.apublic.api.shop.StaticResponse
import com.pribenix.apublic.api.shop.StudentListRequest
import com.pribenix.base.bean.OrganListBean
import com.pribenix.base.bean.StudentList

import java.util.ArrayList

class ShopRepository(private val helper: ShopApiHelper) {

    suspend fun getStatics(requestContent: ShopRequestResponse): BaseResponse<StaticResponse> {
        return helper.getStatics(requestContent)
    }

    suspend fun getProductCategoryList(requestContent: ShopCategoryRequest): BaseResponse<ArrayList<ShortCutBean>> {
        return helper.getProductCategoryList(requestContent)
    }

    /**
     * The list arrives inside BaseResponse; the repository neither unwraps it nor checks its
     * status, leaving both to the caller.
     */
    suspend fun getEProductList(requestContent: ShopListRequest): BaseResponse<ArrayList<ProductListBean>> {
        return helper.getEProductList(requestContent)
    }

    /**
     * Unlike most methods here, the banner, product detail and comment calls return their response
     * types directly instead of inside BaseResponse, so callers must unpack them differently.
     */
    suspend fun getBannerList(requestContent: BannerRequestContent): BannerResponse {
        return helper.getBannerList(requestContent)
    }

    suspend fun getProductDetail(requestContent: ProductDetailRequestContent): ProductDetailBean {
        return helper.getProductDetail(requestContent)
    }
    suspend fun getProductCommentList(requestContent: ProductCommentListRequestContent): CommentListResponse {
        return helper.getProductCommentList(requestContent)
    }

    suspend fun getOrganDetail(requestContent: OrganDetailRequestContent): BaseResponse<OrganDetailContent> {
        return helper.getOrganDetail(requestContent)
    }
    suspend fun getTeachers(requestContent: OrganTeacherRequestContent): BaseResponse<ArrayList<OrganTeacher>> {
        return helper.getTeachers(requestContent)
    }
    suspend fun getOrganList(requestContent: OrganListRequest): BaseResponse<ArrayList<OrganListBean>> {
        return helper.getOrganList(requestContent)
    }
    /**
     * Student lists follow the same wrapped-list shape; an empty list is passed back as given, not
     * turned into null or an error.
     */
    suspend fun getStudentList(requestContent: StudentListRequest): BaseResponse<ArrayList<StudentList>> {
        return helper.getStudentList(requestContent)
    }

}
