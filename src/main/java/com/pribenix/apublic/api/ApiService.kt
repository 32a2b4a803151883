/*
 * Declares the Retrofit endpoints of the app's web service, grouped by area: messages, app
 * settings and profile, orders, lessons, addresses, teachers, categories, login, shop, offices and
 * students, courses, comments and class hours. Each method is a suspend function that posts a
 * form-encoded body to a WebService.asmx path resolved against BASE_URL. It returns the reply
 * parsed into the declared type, or throws on a network failure or a non-2xx HTTP status. Above
 * this layer, the repositories and view models turn those results and exceptions into Resource
 * states.
 */
package com.pribenix.apublic.api

import com.pribenix.apublic.api.address.AddressBean
import com.pribenix.apublic.api.category.CategoryListResponse
import com.pribenix.apublic.api.category.TeacherDetailsResponse
import com.pribenix.apublic.api.category.TeacherTimeListResponse
import com.pribenix.apublic.api.comment.CommentListResponse
import com.pribenix.apublic.api.comment.CommentResponse
import com.pribenix.apublic.api.course.CourseDetailResponse
import com.pribenix.apublic.api.course.CourseListResponse
import com.pribenix.apublic.api.course.CourseTagsResponse
import com.pribenix.apublic.api.course.ProductAddResponse
import com.pribenix.apublic.api.course.RealCourseTag
import com.pribenix.apublic.api.login.LoginResponse
import com.pribenix.apublic.api.login.SmsCodeResponse
import com.pribenix.apublic.api.login.WebHtmlUrlsResponse
import com.pribenix.apublic.api.shop.BannerResponse
import com.pribenix.apublic.api.shop.OrganDetailContent
import com.pribenix.apublic.api.shop.OrganTeacher
import com.pribenix.apublic.api.shop.ProductDetailBean
import com.pribenix.apublic.api.shop.ProductListBean
import com.pribenix.apublic.api.shop.ShortCutBean
import com.pribenix.apublic.api.shop.StaticResponse
import com.pribenix.apublic.api.teacher.TeacherInfoResponse
import com.pribenix.apublic.api.update.UpdateResponse
import com.pribenix.apublic.classhour.ClassHourDetailResponse
import com.pribenix.apublic.classhour.ClassHourResponse
import com.pribenix.apublic.classhour.ClassHourTimeResponse
import com.pribenix.apublic.mine.AppMeResponse
import com.pribenix.apublic.order.MyOrderResponse
import com.pribenix.apublic.recommend.RecommendResponse
import com.pribenix.apublic.setting.SettingResponse
import com.pribenix.apublic.study.CheckInResponse
import com.pribenix.apublic.study.StudyDetailResponse
import com.pribenix.apublic.study.StudyDetailResponse1
import com.pribenix.apublic.study.StudyResponse
import com.pribenix.base.api.PureEmptyResponse
import com.pribenix.base.bean.OrganListBean
import com.pribenix.base.bean.StudentList
import com.pribenix.base.http.bean.MsgCountBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.util.ArrayList

/**
 * Every endpoint posts one form field, request_content, that carries the whole request as one
 * JSON string (the helpers build it with Gson).
 */
interface ApiService {

    /**
     * The interface's only shared value. The activities pass it with ApiService::class.java to
     * RetrofitBuilder.getService to get an implementation.
     */
    companion object {
        /**
         * Must end with '/' so the relative WebService.asmx paths resolve beneath it.
         */
        const val BASE_URL = "https://api.app.example/"
    }

    /**
     * 消息
     */
    @FormUrlEncoded
    @POST("WebService.asmx/PushLogList")
    suspend fun getPushLogList(@Field("request_content") requestContent: String): MessageResponse

    /**
     * This is the only endpoint here parsed into the base module's PureEmptyResponse instead of
     * this module's EmptyResponse.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/PushUpdate")
    suspend fun setPushUpdate(@Field("request_content") requestContent: String): PureEmptyResponse

    /**
     * The count arrives in the shared BaseResponse envelope, with MsgCountBean as its payload.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/PushCount")
    suspend fun getPushCount(@Field("request_content") requestContent: String): BaseResponse<MsgCountBean>

    /**
     * 应用、设置、我的
     */
    @FormUrlEncoded
    @POST("WebService.asmx/AppShare")
    suspend fun appShare(@Field("request_content") requestContent: String): RecommendResponse

    /**
     * Settings, update and profile replies each have their own response class rather than the
     * generic BaseResponse envelope.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/APPSetting")
    suspend fun getAPPSetting(@Field("request_content") requestContent: String): SettingResponse

    @FormUrlEncoded
    @POST("WebService.asmx/AppUpdate")
    suspend fun checkUpdate(@Field("request_content") requestContent: String): UpdateResponse

    @FormUrlEncoded
    @POST("WebService.asmx/APPMe")
    suspend fun getAPPMe(@Field("request_content") requestContent: String): AppMeResponse

    /**
     * Reply parsed as EmptyResponse; no payload is read from it through this declaration.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/TerminalScanUpdate")
    suspend fun terminalScanUpdate(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * 订单
     */
    @FormUrlEncoded
    @POST("WebService.asmx/MyOrderList")
    suspend fun getOrderList(@Field("request_content") requestContent: String): MyOrderResponse

    /**
     * The E-prefixed order list shares MyOrderResponse with MyOrderList, so one reply class serves
     * both lists and a change to it affects both.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/MyEOrderList")
    suspend fun getEOrderList(@Field("request_content") requestContent: String): MyOrderResponse

    /**
     * Cancelling an order returns only EmptyResponse.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/OrderCancel")
    suspend fun cancelOrder(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * 课节
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonList")
    suspend fun getLessonList(@Field("request_content") requestContent: String): StudyResponse

    /**
     * The TV and partner detail calls parse into two separate classes, StudyDetailResponse and
     * StudyDetailResponse1, so changing one class does not change how the other reply is read.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonTVDetails")
    suspend fun getLessonTVDetails(@Field("request_content") requestContent: String): StudyDetailResponse

    @FormUrlEncoded
    @POST("WebService.asmx/LessonPartnerDetails")
    suspend fun getPartnerDetails(@Field("request_content") requestContent: String): StudyDetailResponse1

    /**
     * CheckInClassRequestContent in this package carries the user, token, user type and lesson id
     * for the check-in call; its user_type defaults to "1".
     */
    @FormUrlEncoded
    @POST("WebService.asmx/CheckInClass")
    suspend fun checkInClassRoom(@Field("request_content") requestContent: String): CheckInResponse

    /**
     * Updating a lesson time returns only EmptyResponse.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonTimeUpdate")
    suspend fun updateLessonTime(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * 收货地址
     */
    @FormUrlEncoded
    @POST("WebService.asmx/AddressList")
    suspend fun getAddressList(@Field("request_content") requestContent: String): BaseResponse<ArrayList<AddressBean>>

    /**
     * At this level, add and update differ only in their paths; both return EmptyResponse, as does
     * delete below.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/AddressAdd")
    suspend fun addAddress(@Field("request_content") requestContent: String): EmptyResponse

    @FormUrlEncoded
    @POST("WebService.asmx/AddressDelete")
    suspend fun deleteAddress(@Field("request_content") requestContent: String): EmptyResponse

    @FormUrlEncoded
    @POST("WebService.asmx/AddressUpdate")
    suspend fun updateAddress(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * 老师
     */
    @FormUrlEncoded
    @POST("WebService.asmx/TeacherTimeList")
    suspend fun getTeacherTimeList(@Field("request_content") requestContent: String): TeacherTimeListResponse

    /**
     * TeacherTimeListResponse, the reply of the list call above, carries code and msg as strings
     * and a List<TeacherDate> payload. Apply and cancel here return only EmptyResponse.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/TeacherTimeApply")
    suspend fun applyTeacherTime(@Field("request_content") requestContent: String): EmptyResponse

    @FormUrlEncoded
    @POST("WebService.asmx/TeacherTimeCancel")
    suspend fun cancelTeacherTime(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * TeacherDetails and TeacherInfo parse into different classes, TeacherDetailsResponse and
     * TeacherInfoResponse.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/TeacherDetails")
    suspend fun getTeacherDetails(@Field("request_content") requestContent: String): TeacherDetailsResponse

    @FormUrlEncoded
    @POST("WebService.asmx/TeacherInfo")
    suspend fun getTeacherInfo(@Field("request_content") requestContent: String): TeacherInfoResponse

    /**
     * Updating teacher info returns only EmptyResponse, so no updated profile comes back in the
     * reply.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/TeacherInfoUpdate")
    suspend fun updateTeacherInfo(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * 分类
     */
    @FormUrlEncoded
    @POST("WebService.asmx/CategoryTree")
    suspend fun getCategoryList(@Field("request_content") requestContent: String): CategoryListResponse

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("WebService.asmx/WebHtmlUrls")
    suspend fun getWebHtmlUrls(@Field("request_content") requestContent: String): WebHtmlUrlsResponse

    /**
     * Login parses into its own LoginResponse, while logout below returns only EmptyResponse.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/Login")
    suspend fun login(@Field("request_content") requestContent: String): LoginResponse

    @FormUrlEncoded
    @POST("WebService.asmx/LogOut")
    suspend fun logout(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * The SMS code request has its own SmsCodeResponse, unlike the push id update below.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/SmsCode")
    suspend fun getSmsCode(@Field("request_content") requestContent: String): SmsCodeResponse

    @FormUrlEncoded
    @POST("WebService.asmx/PushIdUpdate")
    suspend fun setPushId(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * 商城
     */
    @FormUrlEncoded
    @POST("WebService.asmx/EProductStatics")
    suspend fun getProductStatics(@Field("request_content") requestContent: String): BaseResponse<StaticResponse>

    /**
     * Category and product lists come as BaseResponse with an ArrayList payload. BaseResponse is
     * an alias of the base module's NewBaseResponse, so both modules share the envelope.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/EProductCategoryList")
    suspend fun getProductCategoryList(@Field("request_content") requestContent: String): BaseResponse<ArrayList<ShortCutBean>>

    @FormUrlEncoded
    @POST("WebService.asmx/EProductList")
    suspend fun getEProductList(@Field("request_content") requestContent: String): BaseResponse<ArrayList<ProductListBean>>

    /**
     * The student index call parses into BannerResponse, not the BaseResponse envelope.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/StudentIndexGet")
    suspend fun getStudentIndexGet(@Field("request_content") requestContent: String): BannerResponse

    /**
     * The product detail is parsed straight into ProductDetailBean, with no BaseResponse wrapper
     * around it.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/EProductDetails")
    suspend fun getProductDetail(@Field("request_content") requestContent: String): ProductDetailBean

    /**
     * Product comments share CommentListResponse with CommentList below.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/EProductCommentList")
    suspend fun getProductCommentList(@Field("request_content") requestContent: String): CommentListResponse

    /**
     * 机构、学员
     */
    @FormUrlEncoded
    @POST("WebService.asmx/OfficeDetails")
    suspend fun getOrganDetail(@Field("request_content") requestContent: String): BaseResponse<OrganDetailContent>

    /**
     * Office teachers, offices and students all come as BaseResponse lists; OrganListBean and
     * StudentList are base-module classes.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/OfficeTeacherList")
    suspend fun getTeachers(@Field("request_content") requestContent: String): BaseResponse<ArrayList<OrganTeacher>>

    @FormUrlEncoded
    @POST("WebService.asmx/OfficeList")
    suspend fun getOrganList(@Field("request_content") requestContent: String): BaseResponse<ArrayList<OrganListBean>>

    @FormUrlEncoded
    @POST("WebService.asmx/StudentList")
    suspend fun getStudentList(@Field("request_content") requestContent: String): BaseResponse<ArrayList<StudentList>>

    /**
     * 课程
     */
    @FormUrlEncoded
    @POST("WebService.asmx/CourseList")
    suspend fun getCourseList(@Field("request_content") requestContent: String): CourseListResponse

    /**
     * ProductDetails backs the course detail, while EProductDetails above backs the shop product
     * detail; the paths differ only by the E prefix.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/ProductDetails")
    suspend fun getCourseDetail(@Field("request_content") requestContent: String): CourseDetailResponse

    /**
     * Putting a product on sale, taking it off and deleting it all return only EmptyResponse.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/ProductOn")
    suspend fun productOn(@Field("request_content") requestContent: String): EmptyResponse

    @FormUrlEncoded
    @POST("WebService.asmx/ProductOff")
    suspend fun productOff(@Field("request_content") requestContent: String): EmptyResponse

    @FormUrlEncoded
    @POST("WebService.asmx/ProductDelete")
    suspend fun productDelete(@Field("request_content") requestContent: String): EmptyResponse

    @FormUrlEncoded
    @POST("WebService.asmx/ProductTagList")
    suspend fun getCourseTags(@Field("request_content") requestContent: String): CourseTagsResponse

    /**
     * Add and update both parse into ProductAddResponse, so one reply class serves both.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/ProductAdd")
    suspend fun productAdd(@Field("request_content") requestContent: String): ProductAddResponse

    @FormUrlEncoded
    @POST("WebService.asmx/ProductUpdate")
    suspend fun productUpdate(@Field("request_content") requestContent: String): ProductAddResponse

    /**
     * A new tag is parsed straight into RealCourseTag, with no envelope.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/ProductTagAdd")
    suspend fun addCourseTag(@Field("request_content") requestContent: String): RealCourseTag

    @FormUrlEncoded
    @POST("WebService.asmx/ProductPrice")
    suspend fun getCoursePrice(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * 评价
     */
    @FormUrlEncoded
    @POST("WebService.asmx/CommentList")
    suspend fun getCommentList(@Field("request_content") requestContent: String): CommentListResponse

    /**
     * Adding, deleting and the teacher's scoring each return only EmptyResponse.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/CommentAdd")
    suspend fun addComment(@Field("request_content") requestContent: String): EmptyResponse

    @FormUrlEncoded
    @POST("WebService.asmx/CommentDelete")
    suspend fun deleteComment(@Field("request_content") requestContent: String): EmptyResponse

    @FormUrlEncoded
    @POST("WebService.asmx/CommentTeacher")
    suspend fun teacherComment(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * CommentTeacherActivity unwraps this envelope's data as the CommentResponse whose score
     * fields it lists.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/CommentDetails")
    suspend fun getCommentDetail(@Field("request_content") requestContent: String): BaseResponse<CommentResponse>

    /**
     * 课时
     */
    @FormUrlEncoded
    @POST("WebService.asmx/ClassHourList")
    suspend fun getHourList(@Field("request_content") requestContent: String): ClassHourResponse

    /**
     * Adding a class hour returns EmptyResponse; the list and time calls have their own response
     * classes.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/ClassHourAdd")
    suspend fun addClassHour(@Field("request_content") requestContent: String): EmptyResponse

    @FormUrlEncoded
    @POST("WebService.asmx/ClassHourTimeList")
    suspend fun getTimeList(@Field("request_content") requestContent: String): ClassHourTimeResponse

    @FormUrlEncoded
    @POST("WebService.asmx/ClassHourDelete")
    suspend fun deleteClassHour(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * The detail call parses into ClassHourDetailResponse, and update below returns only
     * EmptyResponse.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/ClassHourDetails")
    suspend fun getClassHour(@Field("request_content") requestContent: String): ClassHourDetailResponse

    @FormUrlEncoded
    @POST("WebService.asmx/ClassHourUpdate")
    suspend fun updateClassHour(@Field("request_content") requestContent: String): EmptyResponse
}
