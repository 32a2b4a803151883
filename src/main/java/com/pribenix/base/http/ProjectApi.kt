/*
 * Declares the endpoints that Networks turns into Retrofit proxies. Every method except the two
 * uploads is a form-encoded POST to a WebService.asmx operation. Each sends one request_content
 * field, a string the caller prepares. Each returns a wrapper chosen per endpoint: NewBaseResponse
 * for one object, BaseListNoPageBean or BaseOnlyListBean for lists, and PureEmptyResponse or
 * EmptyResponse when only status comes back. Each method is a suspend function, so it must be
 * called from a coroutine. Retrofit's suspend support throws on a non-2xx status or a parse
 * failure instead of returning a wrapper.
 */
package com.pribenix.base.http

import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.base.api.NewBaseResponse
import com.pribenix.base.api.PhoneData
import com.pribenix.base.api.PureEmptyResponse
import com.pribenix.base.api.UrlResponse
import com.pribenix.base.bean.AppMeBean
import com.pribenix.base.bean.BaseListNoPageBean
import com.pribenix.base.bean.CMSBean
import com.pribenix.base.bean.MyOrderBean
import com.pribenix.base.bean.OfficeInfoBean
import com.pribenix.base.bean.OrganListBean
import com.pribenix.base.bean.PortfolioBean
import com.pribenix.base.bean.ProductBean
import com.pribenix.base.bean.ReasonListBean
import com.pribenix.base.bean.RootCateBean
import com.pribenix.base.bean.SalaryRecordBean
import com.pribenix.base.bean.StudentClassBean
import com.pribenix.base.bean.StudentIndexBean
import com.pribenix.base.bean.StudyData
import com.pribenix.base.bean.TagBean
import com.pribenix.base.bean.TeacherHomeBean
import com.pribenix.base.bean.TeacherTimeBean
import com.pribenix.base.bean.TerminalQrBean
import com.pribenix.base.bean.UserDetailBean
import com.pribenix.base.bean.UserInfoBean
import com.pribenix.base.bean.VideoBean
import com.pribenix.base.http.bean.BaseOnlyListBean
import com.pribenix.base.http.bean.CategoryIdBean
import com.pribenix.base.http.bean.FAQBean
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.base.http.bean.LessonSearchBean
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Paths have no leading slash, so Retrofit resolves them under the base URL's path, and a base URL
 * ending in a path segment keeps that segment in front.
 */
interface ProjectApi {

    /**
     * 获取上传签名
     */
    @FormUrlEncoded
    @POST("WebService.asmx/GetUploadSignature")
    suspend fun getSignature(@Field("request_content") reqContent: String): NewBaseResponse<String>

    /**
     * 首页数据
     */
    @FormUrlEncoded
    @POST("WebService.asmx/StudentIndexNew")
    suspend fun getStudentIndex(@Field("request_content") reqContent: String): NewBaseResponse<StudentIndexBean>

    @FormUrlEncoded
    @POST("WebService.asmx/TeacherIndex")
    suspend fun getHomeData(@Field("request_content") reqContent: String): NewBaseResponse<TeacherHomeBean>

    /**
     * The list arrives in BaseOnlyListBean, not in the NewBaseResponse that getUserInfo uses for a
     * single UserInfoBean.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/UserListByPhone")
    suspend fun getUserList(@Field("request_content") reqContent: String): BaseOnlyListBean<UserInfoBean>

    /**
     * 获取分类列表
     */
    @FormUrlEncoded
    @POST("WebService.asmx/UpdateTypeList")
    suspend fun getReasons(@Field("request_content") reqContent: String): ReasonListBean

    /**
     * 客户/学生端
     */

    @FormUrlEncoded
    @POST("WebService.asmx/UserInfo")
    suspend fun getUserInfo(@Field("request_content") reqContent: String): NewBaseResponse<UserInfoBean>

    @FormUrlEncoded
    @POST("WebService.asmx/UserDetails")
    suspend fun getUserDetail(@Field("request_content") content: String): NewBaseResponse<UserDetailBean>

    /**
     * 修改个人信息
     */
    @FormUrlEncoded
    @POST("WebService.asmx/UserUpdate")
    suspend fun updateUserInfo(@Field("request_content") content: String): PureEmptyResponse

    /**
     * 获取中控商品
     */
    @FormUrlEncoded
    @POST("WebService.asmx/ProductList")
    suspend fun getProductList(@Field("request_content") content: String): BaseListNoPageBean<ProductBean>

    /**
     * 查看课时计划
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonPortfolio")
    suspend fun getPortfolio(@Field("request_content") content: String): NewBaseResponse<PortfolioBean>

    /**
     * 获取机构列表
     */
    @FormUrlEncoded
    @POST("WebService.asmx/OfficeList")
    suspend fun getOrganList(@Field("request_content") content: String): BaseListNoPageBean<OrganListBean>

    /**
     * 修改课时计划
     */
    @FormUrlEncoded
    @POST("WebService.asmx/UserPlanUpdate")
    suspend fun updateUserPlan(@Field("request_content") content: String): PureEmptyResponse

    /**
     * 设置老师状态
     */
    @FormUrlEncoded
    @POST("WebService.asmx/TeacherTimeUpdate")
    suspend fun setTeacherUpdate(@Field("request_content") content: String): PureEmptyResponse

    /**
     * setTeacherUpdate above returns only PureEmptyResponse, so this is the one method typed to
     * return TeacherTimeBean.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/TeacherTime")
    suspend fun getTeacherTimeList(@Field("request_content") content: String): NewBaseResponse<TeacherTimeBean>

    /**
     * 客户端
     */

    /**
     * 添加用户日志
     */
    @FormUrlEncoded
    @POST("WebService.asmx/UserLogAdd")
    suspend fun updateUserLog(@Field("request_content") content: String): PureEmptyResponse

    /**
     * 更新课程状态
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonOnOff")
    suspend fun setLessonOnOff(@Field("request_content") content: String): PureEmptyResponse

    /**
     * 获取APP设置信息
     */
    @FormUrlEncoded
    @POST("WebService.asmx/APPSetting")
    suspend fun getPhone(@Field("request_content") content: String): NewBaseResponse<PhoneData>

    /**
     * 获取课程详情
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonDetails")
    suspend fun getLessonDetails(@Field("request_content") content: String): NewBaseResponse<LessonDetailBean>

    /**
     * 获取终端二维码
     */
    @FormUrlEncoded
    @POST("WebService.asmx/TerminalQrCode")
    suspend fun getTerminalQrCode(@Field("request_content") content: String): NewBaseResponse<TerminalQrBean>

    /**
     * 获取订单详情
     */
    @FormUrlEncoded
    @POST("WebService.asmx/OrderDetails")
    suspend fun getOrderDetail(@Field("request_content") content: String): NewBaseResponse<MyOrderBean>

    /**
     * CMSDetails wraps a single CMSBean in NewBaseResponse, while CMSList below returns many in
     * BaseListNoPageBean.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/CMSDetails")
    suspend fun getCMSDetails(@Field("request_content") content: String): NewBaseResponse<CMSBean>

    @FormUrlEncoded
    @POST("WebService.asmx/CMSList")
    suspend fun getCMSList(@Field("request_content") content: String): BaseListNoPageBean<CMSBean>

    /**
     * FAQ data comes back in BaseOnlyListBean, the same wrapper as getUserList, not the
     * BaseListNoPageBean used by most list calls.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/FAQList")
    suspend fun getFAQList(@Field("request_content") content: String): BaseOnlyListBean<FAQBean>

    /**
     * The Kotlin name mentions FAQ but the path is CategoryList, so match server logs by path.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/CategoryList")
    suspend fun getFAQCategoryList(@Field("request_content") content: String): BaseOnlyListBean<CategoryIdBean>

    /**
     * 获取apk信息
     */
    @FormUrlEncoded
    @POST("WebService.asmx/APPMe")
    suspend fun getAPPMe(@Field("request_content") content: String): NewBaseResponse<AppMeBean>

    /**
     * 提交意见
     */
    @FormUrlEncoded
    @POST("WebService.asmx/PublishAdd")
    suspend fun updateAdvise(@Field("request_content") content: String): PureEmptyResponse

    /**
     * 获取课单
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonList")
    suspend fun getLessonList(@Field("request_content") content: String): BaseListNoPageBean<StudyData>

    /**
     * Declares the same BaseListNoPageBean<StudyData> result as getLessonList; only the path
     * differs.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonLeaveList")
    suspend fun getLessonLeave(@Field("request_content") content: String): BaseListNoPageBean<StudyData>

    /**
     * The list elements are RootCateBean, while getProductList above returns ProductBean items.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/ProductCategoryList")
    suspend fun getProductCategoryList(@Field("request_content") content: String): BaseListNoPageBean<RootCateBean>

    /**
     * 创建图像
     */
    @FormUrlEncoded
    @POST("WebService.asmx/ImageAdd")
    suspend fun addImage(@Field("request_content") requestContent: String): EmptyResponse

    /**
     * 编辑时间
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonTimeUpdate")
    suspend fun updateLessonTime(@Field("request_content") content: String): PureEmptyResponse

    /**
     * 关闭课单
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonClose")
    suspend fun closeLesson(@Field("request_content") content: String): PureEmptyResponse

    /**
     * 删除机构
     */
    @FormUrlEncoded
    @POST("WebService.asmx/OfficeDelete")
    suspend fun officeDelete(@Field("request_content") content: String): PureEmptyResponse

    /**
     * OfficeList returns many OrganListBean items, while this call returns one OfficeInfoBean
     * inside NewBaseResponse.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/OfficeInfo")
    suspend fun getOfficeInfo(@Field("request_content") content: String): NewBaseResponse<OfficeInfoBean>

    /**
     * 补课
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonMarkup")
    suspend fun makeupLesson(@Field("request_content") content: String): PureEmptyResponse

    /**
     * 请假
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonLeave")
    suspend fun leaveClass(@Field("request_content") content: String): PureEmptyResponse

    /**
     * 文件档案相关
     */
    @FormUrlEncoded
    @POST("WebService.asmx/TagAdd")
    suspend fun addTag(@Field("request_content") requestContent: String): PureEmptyResponse

    /**
     * TagAdd, TagUpdate and TagDelete all return PureEmptyResponse, so after any of them, current
     * tag data comes only from getTagList.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/TagUpdate")
    suspend fun updateTag(@Field("request_content") requestContent: String): PureEmptyResponse

    @FormUrlEncoded
    @POST("WebService.asmx/TagDelete")
    suspend fun deleteTag(@Field("request_content") requestContent: String): PureEmptyResponse

    /**
     * TagBean items arrive in BaseListNoPageBean, like most list endpoints here.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/TagList")
    suspend fun getTagList(@Field("request_content") requestContent: String): BaseListNoPageBean<TagBean>

    /**
     * 签到
     */
    @FormUrlEncoded
    @POST("WebService.asmx/CheckIn")
    suspend fun checkInLesson(@Field("request_content") content: String): NewBaseResponse<String>

    /**
     * 课时查询
     */
    @FormUrlEncoded
    @POST("WebService.asmx/LessonSearch")
    suspend fun getLessonSearch(@Field("request_content") content: String): BaseListNoPageBean<LessonSearchBean>

    /**
     * 学员课单
     */
    @FormUrlEncoded
    @POST("WebService.asmx/StudentClassList")
    suspend fun getStudentClassList(@Field("request_content") content: String): BaseListNoPageBean<StudentClassBean>

    /**
     * 工资记录
     */
    @FormUrlEncoded
    @POST("WebService.asmx/SalaryList")
    suspend fun getSalaryRecordList(@Field("request_content") content: String): BaseListNoPageBean<SalaryRecordBean>


    /**
     * 文件上传相关
     */
    @POST("app/upload/video")
    suspend fun uploadVideoFile(@Body file: MultipartBody): VideoBean

    @POST("cosFile/upload")
    suspend fun uploadImage(@Body image: MultipartBody): UrlResponse
}
