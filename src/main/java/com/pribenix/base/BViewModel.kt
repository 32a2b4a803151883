/*
 * Holds screen state for many backend calls. Each public method launches a coroutine in
 * viewModelScope and runs a ProjectData call on Dispatchers.IO, either directly or through a
 * request helper. Back on the main thread, it publishes the response data to one of the
 * MutableLiveData fields that screens observe. A response counts as success when its code is the
 * string "0", or the integer 0 for the FAQ and category lists; other codes usually show the
 * server's msg as a toast, and some paths post null instead. The request bodies here catch
 * exceptions, and some LiveData fields are written by more than one method.
 */
package com.pribenix.base

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.api.EmptyResponse
import com.pribenix.base.api.NewBaseResponse
import com.pribenix.base.bean.AppMeBean
import com.pribenix.base.bean.BaseListNoPageBean
import com.pribenix.base.bean.CMSBean
import com.pribenix.base.bean.LessonDetails
import com.pribenix.base.bean.MyOrderBean
import com.pribenix.base.bean.OfficeInfoBean
import com.pribenix.base.bean.OrganListBean
import com.pribenix.base.bean.PortfolioBean
import com.pribenix.base.bean.ProductBean
import com.pribenix.base.bean.ReasonLDetailBean
import com.pribenix.base.bean.RootCateBean
import com.pribenix.base.bean.SalaryRecordBean
import com.pribenix.base.bean.StudentClassBean
import com.pribenix.base.bean.StudentIndexBean
import com.pribenix.base.bean.StudyData
import com.pribenix.base.bean.TagBean
import com.pribenix.base.bean.TeacherHomeBean
import com.pribenix.base.bean.TeacherTimeBean
import com.pribenix.base.bean.UserDetailBean
import com.pribenix.base.bean.UserInfoBean
import com.pribenix.base.bean.VideoBean
import com.pribenix.base.http.ProjectData
import com.pribenix.base.http.bean.BaseOnlyListBean
import com.pribenix.base.http.bean.CategoryIdBean
import com.pribenix.base.http.bean.FAQBean
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.base.http.bean.LessonSearchBean
import com.pribenix.base.http.bean.Page
import com.pribenix.base.utils.Utils
import com.pribenix.base.viewmoel.BaseAndroidViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The application, as the request helpers write it: AndroidViewModel's getApplication() is generic,
 * so Kotlin offers no `application` property of its own.
 */
internal val BViewModel.application: Application get() = getApplication()

/**
 * Builds on BaseAndroidViewModel for handleDataLiveData, startLoading and dismissLoading. The
 * Application passed in is the context every toast below uses.
 */
class BViewModel(application: Application) : BaseAndroidViewModel(application) {
    val tags = MutableLiveData<List<TagBean>>()
    val officeList = MutableLiveData<List<OrganListBean>>()
    val studentIndexData = MutableLiveData<StudentIndexBean>()
    val productListData = MutableLiveData<List<ProductBean>>()
    val userDetailData = MutableLiveData<UserDetailBean>()
    val emptyResponseData = MutableLiveData<EmptyResponse>()
    val compressFileData = MutableLiveData<String>()
    val appMeData = MutableLiveData<AppMeBean>()
    val teacherTimeData = MutableLiveData<TeacherTimeBean>()
    val lessonDetailBean = MutableLiveData<LessonDetailBean>()
    val lessonDetail = MutableLiveData<LessonDetails>()
    val officeInfoLiveData = MutableLiveData<OfficeInfoBean>()
    // Written by both getLessonListRequest and getLessonLeaveList, so whichever response arrives
    // last is what observers see, with nothing marking its source.
    val lessonListLiveData = MutableLiveData<List<StudyData>>()
    val faqListData = MutableLiveData<List<FAQBean>>()
    // Star-projected, so a Page of any element type can be posted here and a reader must cast the
    // items to the type it expects.
    val pagingData = MutableLiveData<Page<*>>()
    val categoryListData = MutableLiveData<List<CategoryIdBean>>()
    val imageUrlData = MutableLiveData<String>()
    val cmsData = MutableLiveData<CMSBean>()
    val cmsListData = MutableLiveData<List<CMSBean>>()
    val portfolioLiveData = MutableLiveData<PortfolioBean>()
    val loginInfoLiveData = MutableLiveData<UserInfoBean>()
    val rootCateData = MutableLiveData<List<RootCateBean>>()
    val orderDetailsData = MutableLiveData<MyOrderBean>()
    val videoData = MutableLiveData<VideoBean>()
    val reasonListData = MutableLiveData<List<ReasonLDetailBean>>()
    val userListData = MutableLiveData<List<UserInfoBean>>()
    val signatureData = MutableLiveData<String>()
    val homeData = MutableLiveData<TeacherHomeBean>()
    val lessonSearchData = MutableLiveData<List<LessonSearchBean>>()
    val studentClassData = MutableLiveData<List<StudentClassBean>>()
    val salaryRecordData = MutableLiveData<List<SalaryRecordBean>>()


    fun getTagList(tagType: String) {
        // launch returns at once; results only reach the UI through the LiveData fields, and
        // viewModelScope cancels the coroutine when the ViewModel is cleared.
        viewModelScope.launch {
            getTagListRequest(tagType)
        }
    }

    // Success is reported on the shared handleDataLiveData as the string "3", not through a field
    // of its own.
    fun deleteTag(id: String) {
        viewModelScope.launch {
            delTagRequest(id)
        }
    }

    private suspend fun delTagRequest(id: String) {
            try {
                // After withContext returns, the coroutine resumes on viewModelScope's main
                // dispatcher, which is why LiveData.value can be assigned directly below; setValue
                // must run on the main thread.
                val data = withContext(Dispatchers.IO) {
                    ProjectData.deleteTag(id)
                }
                // code is a String here: "0" counts as success, while any other value, such as
                // "1", shows the server's msg instead.
                if (data.code == "0") {
                    handleDataLiveData.value = "3"
                }else{
                    Utils.showToast(getApplication(),data.msg)
                }
            }catch (ex: Exception){
                // Cancellation is rethrown so that clearing the ViewModel ends the coroutine
                // instead of showing the exception text as a toast.
                if (ex is CancellationException) throw ex
                Utils.showToast(getApplication(), ex.toString())
            }
    }

    fun updateTag(id: String, name: String) {
        viewModelScope.launch {
            editTagRequest(id, name)
        }
    }

    // The helper takes the type first and the name second, the reverse of this method, so callers
    // pass name then type here.
    fun addTag(tag_name: String, tag_type: String) {
        viewModelScope.launch {
            addTagRequest(tag_type, tag_name)
        }
    }

    // Empty-string defaults are passed on unchanged, so a call with no arguments sends two empty
    // filters.
    fun getOrganList(category_id: String = "", keywords: String="") {
        viewModelScope.launch {
            getOrganListRequest(category_id, keywords)
        }
    }

    fun officeDelete(office_id: String) {
        viewModelScope.launch {
            delOfficeRequest(office_id)
        }
    }

    fun getStudentIndex() {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    getStudentIndexData()
                }
                // On success the data goes to studentIndexData; any other code leaves the previous
                // value in place and only shows msg.
                if (data.code == "0") {
                    val bean = data.data
                    studentIndexData.value = bean
                } else {
                    Utils.showToast(getApplication(), data.msg)
                }
            } catch (e: Exception) {
                // As in delTagRequest, cancellation propagates while every other exception becomes
                // a toast.
                if (e is CancellationException) throw e
                Utils.showToast(getApplication(), e.toString())
            }
        }
    }

    fun updateUserInfo(nickname: String, head: String, phoneNumber: String, officeId: String) {
        viewModelScope.launch {
            updateUserInfoRequest(nickname, head, phoneNumber, officeId)
        }
    }

    fun getProductList(student_id: String, page: Int, category_id: String = "", course_level: String = "", keywords: String = "", lesson_type: String = "", teacher_id: String = "") {
        viewModelScope.launch {
            getProductListRequest(student_id, page, category_id, course_level, keywords, lesson_type, teacher_id)
        }
    }

    // The helper takes the ids as order, product, student, teacher, lesson, so lessonId moves from
    // second to last on the way through.
    fun getUserDetail(orderId: String?, lessonId: String?, productId: String?, studentId: String?, teacherId: String?) {
        viewModelScope.launch {
            getUserDetailBeanRequest(orderId, productId, studentId, teacherId, lessonId)
        }
    }

    // The image travels as a base64 string; the other fields default to empty strings when a
    // caller leaves them out.
    fun addImage(base64: String, type: String = "", lessonId: String = "", studentId: String = "", subId: String = "") {
        viewModelScope.launch {
            addImageRequest(base64, type, lessonId, studentId, subId)
        }
    }

    // Unlike most methods here, a failure posts null to appMeData, so observers must treat null as
    // "no profile available".
    fun getAppMe() {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    ProjectData.getAppMe()
                }
                if (data.code == "0") {
                    val bean = data.data
                    appMeData.value = bean
                } else {
                    Utils.showToast(getApplication(), data.msg)
                    appMeData.value = null
                }
            } catch (e: Exception) {
                // An exception is not shown to the user; observers only see the null.
                appMeData.value = null
            }
        }
    }

    fun getTeacherTimeList(lessonType: String) {
        viewModelScope.launch {
            getTeacherTimeListRequest(lessonType)
        }
    }

    fun setTeacherUpdate(lessonType: String, type: String, week: String, txt: String, status: String) {
        viewModelScope.launch {
            setTeacherUpdateRequest(lessonType, type, week, txt, status)
        }
    }

    fun checkInLesson(lessonId: String) {
        viewModelScope.launch {
            checkInLessonRequest(lessonId)
        }
    }

    fun getOfficeInfo(qrurl: String) {
        viewModelScope.launch {
            getOfficeInfoRequest(qrurl)
        }
    }

    fun setLessonOnOff(lessonId: String, lessonOnline: String) {
        viewModelScope.launch {
            setLessonOnOffRequest(lessonId, lessonOnline)
        }
    }

    // All five arguments are passed to the helper in the same order they arrive.
    fun updateLessonTime(
        lessonId: String,
        lessonStart: String,
        lessonType: String,
        update_type: String,
        update_remarks: String
    ) {
        viewModelScope.launch {
            getUpdateLessonTimeRequest(
                lessonId,
                lessonStart,
                lessonType,
                update_type,
                update_remarks
            )
        }
    }

    fun makeupLesson(lessonId: String, lessonStart: String, lessonType: String, update_remarks: String) {
        viewModelScope.launch {
            makeupLessonRequest(lessonId, lessonStart, lessonType, update_remarks)
        }
    }

    // The helper takes lessonId before lessonType, the reverse of this public signature.
    fun getLessonDetails(lessonType: String, lessonId: String) {
        viewModelScope.launch {
            getLessonDetailsRequest(lessonId, lessonType)
        }
    }

    private suspend fun getLessonDetailsRequest(lessonId: String, lessonType: String) {
            try {
                val body = withContext(Dispatchers.IO) {
                    ProjectData.getLessonDetails(lessonId, lessonType)
                }
                // The cast exposes code, msg and data through NewBaseResponse; code.equals("0") is
                // the same string test used elsewhere.
                if ((body as NewBaseResponse<*>).code.equals("0")) {
                    lessonDetailBean.value = body.data
                }else {
                    Utils.showToast(getApplication(),body.msg)
                }
            } catch (e: Exception) {
                // failures are silently ignored
            }
    }

    // page is forwarded as given, so the caller is responsible for counting pages.
    fun getLessonList(startTime: String, endTime: String, lessonStatus: String, online: String, page: Int) {
        viewModelScope.launch {
            getLessonListRequest(startTime, endTime, lessonStatus, online, page)
        }
    }

    private suspend fun getLessonListRequest(startTime: String, endTime: String,
                      lessonStatus: String, online: String, page: Int) {
            try {
                val body = withContext(Dispatchers.IO) {
                    ProjectData.getLessonList(startTime, endTime, lessonStatus, online, page)
                }
                // The list lands in lessonListLiveData, the same field getLessonLeaveList fills.
                if ((body as BaseListNoPageBean<*>).code.equals("0")) {
                    lessonListLiveData.value = body.data
                }else{
                    Utils.showToast(getApplication(),body.msg)
                }

            } catch (e: Exception) {
                // failures are silently ignored
            }
    }

    // All three filters have defaults, so getFAQList() requests the common questions with no type
    // or keyword.
    fun getFAQList(type: String = "",isCommon: Boolean = true,keywords: String = "") {
        viewModelScope.launch {
            getFaqListRequest(type, isCommon, keywords)
        }
    }

    private suspend fun getFaqListRequest(type:String,isCommon: Boolean,keywords:String) {
            try {
                val body = withContext(Dispatchers.IO) {
                    // The page is always 1, so only the first page of FAQs is ever loaded through
                    // this method.
                    ProjectData.getFAQList(1,type,isCommon,keywords)
                }
                // code is compared as an Int here, unlike the string codes elsewhere, and a
                // non-zero code changes nothing and shows no toast.
                if ((body as BaseOnlyListBean<*>).code==0) {
                    faqListData.value = body.data
                }
            } catch (e: Exception) {
                // failures are silently ignored
            }
    }

    fun getCategoryList() {
        viewModelScope.launch {
            try {
                val bean = withContext(Dispatchers.IO) {
                    ProjectData.getFAQCategoryList()
                }
                // The same integer code test as the FAQ list; on any other code or an exception,
                // categoryListData keeps its previous value.
                if (bean.code == 0) {
                    categoryListData.value = bean.data
                }
            } catch (e: Exception) {

            }
        }
    }

    fun uploadImageFile(path: String, type: String) {
        viewModelScope.launch {
            uploadImageFileRequest(path, type)
        }
    }

    // The optional ids default to empty strings and, like the image list, are passed straight to
    // the helper.
    fun updateAdvise(category_id: String, publish_info: String, user_phone: String, publish_imgs: List<ImageNineBean>, product_id: String = "", teacher_id: String = "", student_id: String = "", lesson_id: String = "") {
        viewModelScope.launch {
            addAdvisesRequest(category_id, publish_info, user_phone, publish_imgs, product_id, teacher_id, student_id, lesson_id)
        }
    }

    fun closeLesson(lessonId: String) {
        viewModelScope.launch {
            closeLessonRequest(lessonId)
        }
    }

    // The phone number is posted on handleDataLiveData, the same stream that deleteTag uses for
    // its "3" marker, so an observer must tell the two apart by value.
    fun getPhone() {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    getPhoneData()
                }
                if (data.code == "0") {
                    val bean = data.data
                    handleDataLiveData.value = bean.app_phone
                }
            } catch (e: Exception) {

            }
        }
    }

    // Only a "0" code updates homeData; other codes and exceptions leave it untouched and show
    // nothing.
    fun getHomeData_2() {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    ProjectData.getHomeData()
                }
                if (data.code == "0") {
                    val bean = data.data
                    homeData.value = bean
                }
            } catch (e: Exception) {

            }
        }
    }

//获取cms内容详情
    fun getCMSDetails(cmsId:String)
    {
        viewModelScope.launch {
            CMSDetailsRequest(cmsId)
        }
    }

    // An exception leaves cmsData as it was, with no toast.
    private suspend fun CMSDetailsRequest(cmsId: String) {
            try {
                val data = withContext(Dispatchers.IO){
                    ProjectData.getCMSDetails(cmsId)
                }
                // A code of "0" is the only case that updates cmsData.
                if (data.code == "0") {
                    cmsData.value = data.data
                }
            }catch (ex: Exception){

            }
    }

    fun getPortfolio(lesson_id: String, student_id: String) {
        viewModelScope.launch {
            getPortfolioRequest(lesson_id, student_id)
        }
    }

    fun updateUserPlan(order_id: String, student_id: String, product_id: String, plan_content: String) {
        viewModelScope.launch {
            addUserPlanRequest(order_id, student_id, product_id, plan_content)
        }
    }


    // Both a non-"0" code and an exception post null, so observers see the same null for either
    // kind of failure.
    fun getUserInfo() {
        viewModelScope.launch {
            try {
                val dataBean = withContext(Dispatchers.IO) {
                    loadUserInfo()
                }
                if (dataBean.code == "0") {
                    loginInfoLiveData.value = dataBean.data
                } else {
                    loginInfoLiveData.value = null
                }
            } catch (e: Exception) {
                loginInfoLiveData.value = null
            }
        }
    }

    // On a "0" code the category tree goes to rootCateData.
    fun getProductCategoryList() {
        viewModelScope.launch {
            try {
                val dataBean = withContext(Dispatchers.IO) {
                    getProductCategoryListData()
                }
                if (dataBean.code == "0") {
                    rootCateData.value = dataBean.data
                } else {
                    loginInfoLiveData.value = null
                }
            } catch (e: Exception) {
                loginInfoLiveData.value = null
            }
        }
    }

    fun getOrderDetails(orderId: String?) {
        viewModelScope.launch {
            getOrderDetailsRequest(orderId)
        }
    }

    // The page number is forwarded unchanged to getCMSListRequest.
    fun getCMSList(page: Int) {
        viewModelScope.launch {
            getCMSListRequest(page)
        }
    }

    private suspend fun getCMSListRequest(page: Int) {
            try {
                val data = withContext(Dispatchers.IO) {
                    ProjectData.getCMSList(page)
                }
                if (data.code == "0") {
                    cmsListData.value = data.data

                }else{
                    loginInfoLiveData.value = null
                }
            }catch (ex: Exception){
                loginInfoLiveData.value = null
            }
    }

    fun updateUserLog(log_address: String?, device_px: String?, net_status: String?) {
        viewModelScope.launch {
            addUserLogRequest(log_address, device_px, net_status)
        }
    }

    fun getTerminalQrCode(terminal_code: String) {
        viewModelScope.launch {
            getTerminalQrCodeRequest(terminal_code)
        }
    }

    fun uploadVideoFile(path: String) {
        viewModelScope.launch {
            uploadVideoRequest(path)
        }
    }

    // startLoading runs before the request, and dismissLoading comes after the try/catch, so it is
    // reached on success, on an error code and on any caught exception alike.
    fun getReasons() {
        viewModelScope.launch {
            startLoading()
            try {
                val bean = withContext(Dispatchers.IO) {
                    getReasonsData()
                }
                if (bean.code == "0") {
                    reasonListData.value = bean.data
                } else {
                    // This method reports through ToastUtils.s rather than Utils.showToast, for
                    // both server messages and exceptions.
                    ToastUtils.s(getApplication(), bean.msg)
                }
            } catch (e: Exception) {
                ToastUtils.s(getApplication(), e.toString())
            }
            dismissLoading()
        }
    }

    fun getUserList(phone: String) {
        viewModelScope.launch {
            getUserListRequest(phone)
        }
    }

    // The same loading pattern as getReasons, with a single string result going to signatureData.
    fun getSignature() {
        viewModelScope.launch {
            startLoading()
            try {
                val bean = withContext(Dispatchers.IO) {
                    getSignatureData()
                }
                if (bean.code == "0") {
                    signatureData.value = bean.data
                } else {
                    ToastUtils.s(getApplication(), bean.msg)
                }
            } catch (e: Exception) {
                ToastUtils.s(getApplication(), e.toString())
            }
            dismissLoading()
        }
    }

    // The result goes to lessonListLiveData, the same field getLessonList fills, so a screen
    // observing it receives whichever list came last.
    fun getLessonLeaveList() {
        viewModelScope.launch {
            startLoading()
            try {
                val bean = withContext(Dispatchers.IO) {
                    ProjectData.getLessonLeave()
                }
                if (bean.code == "0") {
                    lessonListLiveData.value = bean.data
                } else {
                    ToastUtils.s(getApplication(), bean.msg)
                }
            } catch (e: Exception) {
                ToastUtils.s(getApplication(), e.toString())
            }
            dismissLoading()
        }
    }

    fun leaveClass(id: String, leave_auto: String, leave_remarks: String) {
        viewModelScope.launch {
            applyLessonLeaveRequest(id, leave_auto, leave_remarks)
        }
    }

    // An error code shows msg, but an exception is dropped without any toast.
    fun getLessonSearch() {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    ProjectData.getLessonSearch()
                }
                if (data.code == "0") {
                    lessonSearchData.value = data.data
                } else {
                    Utils.showToast(getApplication(), data.msg)
                }
            } catch (e: Exception) {

            }
        }
    }

    // page is forwarded unchanged; each response replaces studentClassData rather than adding to
    // it.
    fun getStudentClassList(studentId: String, page: Int) {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    ProjectData.getStudentClassList(studentId, page)
                }
                if (data.code == "0") {
                    studentClassData.value = data.data
                } else {
                    Utils.showToast(getApplication(), data.msg)
                }
            } catch (e: Exception) {

            }
        }
    }

    // The same pattern as getStudentClassList, with no paging parameter; salaryRecordData is
    // replaced on each "0" response.
    fun getSalaryRecordList() {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    ProjectData.getSalaryRecordList()
                }
                if (data.code == "0") {
                    salaryRecordData.value = data.data
                } else {
                    Utils.showToast(getApplication(), data.msg)
                }
            } catch (e: Exception) {

            }
        }
    }
}
