/*
 * Each method turns its request object into a JSON string with a new Gson instance, passes that
 * string to the matching ApiService suspend call and returns the result unchanged. The methods
 * share no state beyond the injected service, so they can be called in any order. Nothing here
 * catches errors, so any exception from a call reaches the caller.
 */
package com.pribenix.apublic.api.shop

import androidx.annotation.Keep
import com.google.gson.Gson
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.BaseResponse
import com.pribenix.apublic.api.comment.CommentListResponse
import com.pribenix.base.bean.OrganListBean
import com.pribenix.base.bean.StudentList

@Keep
class ShopApiHelper(private val apiService: ApiService) {

    /**
     * Despite its name, ShopRequestResponse is the request body here; only its token and user_id
     * are sent.
     */
    suspend fun getStatics(response: ShopRequestResponse): BaseResponse<StaticResponse> =
        apiService.getProductStatics(Gson().toJson(response))

    suspend fun getProductCategoryList(request: ShopCategoryRequest): BaseResponse<ArrayList<ShortCutBean>> =
        apiService.getProductCategoryList(Gson().toJson(request))

    suspend fun getEProductList(request: ShopListRequest): BaseResponse<ArrayList<ProductListBean>> =
        apiService.getEProductList(Gson().toJson(request))

    /**
     * The banner, detail and comment calls return bare response types, not a BaseResponse wrapper.
     */
    suspend fun getBannerList(request: BannerRequestContent): BannerResponse =
        apiService.getStudentIndexGet(Gson().toJson(request))

    suspend fun getProductDetail(request: ProductDetailRequestContent): ProductDetailBean =
        apiService.getProductDetail(Gson().toJson(request))

    suspend fun getProductCommentList(request: ProductCommentListRequestContent): CommentListResponse =
        apiService.getProductCommentList(Gson().toJson(request))

    suspend fun getOrganDetail(request: OrganDetailRequestContent): BaseResponse<OrganDetailContent> =
        apiService.getOrganDetail(Gson().toJson(request))

    suspend fun getTeachers(request: OrganTeacherRequestContent): BaseResponse<ArrayList<OrganTeacher>> =
        apiService.getTeachers(Gson().toJson(request))

    suspend fun getOrganList(request: OrganListRequest): BaseResponse<ArrayList<OrganListBean>> =
        apiService.getOrganList(Gson().toJson(request))

    suspend fun getStudentList(request: StudentListRequest): BaseResponse<ArrayList<StudentList>> =
        apiService.getStudentList(Gson().toJson(request))

}
