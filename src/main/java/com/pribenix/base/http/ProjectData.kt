/*
 * Builds and sends the app's JSON API requests. Each request function fills a fresh HashMap with
 * parts of the signed-in user's identity from UserCache (user id, and in most calls token, user
 * type or office id), adds its own parameters, and passes the map as a JSON string to the matching
 * method of the project API from Networks.instance. The private getRequestBodyString turns the map
 * into JSON with Gson and logs a copy with the token masked; addImage serializes on its own with
 * HTML escaping off and writes no log line. The two upload functions build multipart form bodies
 * with the imagesToMultipartBody overloads and send them through the file API. The object keeps no
 * fields of its own, so calls need no particular order, but every call dereferences
 * Networks.instance and its API with !!, which throws NullPointerException if either is null.
 */
package com.pribenix.base.http

import android.os.Build
import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.orhanobut.hawk.Hawk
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
import com.pribenix.base.bean.VideoUpdateBean
import com.pribenix.base.http.bean.BaseOnlyListBean
import com.pribenix.base.http.bean.CategoryIdBean
import com.pribenix.base.http.bean.FAQBean
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.base.http.bean.LessonSearchBean
import com.pribenix.base.utils.UserCache

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Singleton with no fields. Every function builds its own map per call, so nothing here is shared
 * between calls beyond what UserCache, Hawk and Networks hold.
 */
object ProjectData {

    //基础版 - 我的 - 常见问题问题列表
    //type:分类id
    suspend fun getFAQList(page: Int, type: String, isCommon: Boolean, keywords: String)
            : BaseOnlyListBean<FAQBean> {
        // The map is typed Any? because values mix Ints, Strings, bean lists and nullable strings,
        // and Gson serializes each one by its runtime type.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["token"] = UserCache.getToken()
        map["user_type"] = UserCache.getUserType()
        map["page"] = page
        // Ints are written as JSON numbers, so page 3 gives "page":3,"limit":10. Compare
        // getOrganList, which sends its paging values as quoted strings.
        map["limit"] = 10
        map["category_id"] = type
        // An empty keywords leaves the key out of the body entirely. getOrganList instead always
        // sends keywords, even as "".
        if (keywords.isNotEmpty()) {
            map["keywords"] = keywords
        }
        // false does not send "0". The key is simply absent, so the server only ever sees
        // is_common as "1" or not at all.
        if (isCommon) {
            map["is_common"] = "1"
        }
        // Both !! operators throw NullPointerException before any request is made if Networks has
        // no instance or no project API yet.
        return Networks.instance!!.getProjectApi()!!
            .getFAQList(getRequestBodyString(map))
    }

    //基础版 - 我的 - 常见问题分类列表
    suspend fun getFAQCategoryList()
            : BaseOnlyListBean<CategoryIdBean> {
        // Only the three identity fields are sent. There is no paging or filter, so the server
        // decides how many categories come back.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["token"] = UserCache.getToken()
        map["user_type"] = UserCache.getUserType()
        return Networks.instance!!.getProjectApi()!!
            .getFAQCategoryList(getRequestBodyString(map))
    }

    /**
     * 添加用户头像
     * @param image 头像url
     * user_id; token; image; type (1:头像 2:其他)
     */
    suspend fun addImage(
        image: String,
        type: String,
        lesson_id: String = "",
        student_id: String = "",
        subId: String = ""
    ): EmptyResponse {
        // lesson_id, student_id and subId default to "", so those keys are always present in the
        // JSON, as empty strings when the caller omits them.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["token"] = UserCache.getToken()
        map["image"] = image
        map["type"] = type
        map["lesson_id"] = lesson_id
        map["student_id"] = student_id
        map["user_sub_id"] = subId
        return Networks.instance!!.getProjectApi()!!
            .addImage(GsonBuilder().disableHtmlEscaping().create().toJson(map))
    }

    /**
     * 基础版 - App - 建议反馈提交
     * category_id":"", // 问题分类ID，需为建议类型
    "publish_info":"xxx xxx", // 问题描述文字
    "user_phone":"", // 问题反馈人联系方式
    "publish_imgs":[{"img_url":"https://xxx","img_w":100,"img_h":100},
    {"img_url":"https://xxx","img_w":100,"img_h":100},
    {"img_url":"https://xxx","img_w":100,"img_h":100}], // 问题截图url  数组
    "publish_videos":[{"img_url":"xxxx","video_url":"xxxx"}],
    "product_id":"",
    "teacher_id":"",
    "student_id":"",
    "lesson_id":""
     */
    suspend fun updateAdvise(
        category_id: String,
        publish_info: String,
        user_phone: String,
        publish_imgs: List<ImageNineBean>,
        product_id: String,
        teacher_id: String,
        student_id: String,
        lesson_id: String
    ): PureEmptyResponse {
        // Splits the mixed list by whether video_url is set. For three items where only the second
        // has a video_url, publish_imgs gets two entries and publish_videos gets one, built from
        // that item's img_url and video_url. Order is kept within each list. An empty input sends
        // two empty arrays; the screens' empty "add" placeholder (no img_url) is left out.
        val images = ArrayList<ImageNineBean>()
        val videos = ArrayList<VideoUpdateBean>()
        for (img in publish_imgs) {
            // video_url is tested first, so an item with both img_url and video_url set goes only
            // to videos, never to images.
            if (img.video_url.isNotEmpty()) {
                videos.add(VideoUpdateBean(img.img_url, img.video_url))
            } else if (img.img_url.isNotEmpty()) {
                images.add(img)
            }
        }

        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["token"] = UserCache.getToken()
        map["user_type"] = UserCache.getUserType()
        map["category_id"] = category_id
        map["publish_info"] = publish_info
        map["user_phone"] = user_phone
        // Gson serializes both lists as JSON arrays of objects built from the beans' fields. Empty
        // lists become [], not null, so both keys are always present.
        map["publish_imgs"] = images
        map["publish_videos"] = videos
        map["product_id"] = product_id
        map["teacher_id"] = teacher_id
        map["student_id"] = student_id
        map["lesson_id"] = lesson_id
        return Networks.instance!!.getProjectApi()!!
            .updateAdvise(getRequestBodyString(map))
    }

    //后台 基础版 - 冲突排课 - 关闭课节
    suspend fun closeLesson(
        lesson_id: String
    ): PureEmptyResponse {
        // Only user_id and lesson_id are sent. Unlike most calls here, no token or user_type goes
        // with this request.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["lesson_id"] = lesson_id
        return Networks.instance!!.getProjectApi()!!.closeLesson(getRequestBodyString(map))
    }

    /**
     * 获取客服电话
     */
    suspend fun getPhone(): NewBaseResponse<PhoneData> {
        // Sends only user_id, so the phone lookup does not depend on a token being cached.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        return Networks.instance!!.getProjectApi()!!.getPhone(getRequestBodyString(map))
    }

    suspend fun getCMSDetails(cms_id: String): NewBaseResponse<CMSBean> {
        // Sends just user_id and the cms_id of the article to fetch.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["cms_id"] = cms_id
        return Networks.instance!!.getProjectApi()!!.getCMSDetails(getRequestBodyString(map))
    }

    suspend fun getTagList(tag_type: String?): BaseListNoPageBean<TagBean> {
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["token"] = UserCache.getToken()
        map["user_type"] = UserCache.getUserType()
        // tag_type may be null. Under Gson's default settings a null map value drops the key, so a
        // null here sends no tag_type at all rather than "tag_type":null.
        map["tag_type"] = tag_type
        return Networks.instance!!.getProjectApi()!!.getTagList(getRequestBodyString(map))
    }

    suspend fun deleteTag(id: String): PureEmptyResponse {
        // Deletion is keyed by the tag's id alone. The identity fields ride along as in every tag
        // call.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["token"] = UserCache.getToken()
        map["user_type"] = UserCache.getUserType()
        map["id"] = id
        return Networks.instance!!.getProjectApi()!!.deleteTag(getRequestBodyString(map))
    }

    suspend fun updateTag(id: String, tag_name: String): PureEmptyResponse {
        // Renames the tag with this id to tag_name.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["token"] = UserCache.getToken()
        map["user_type"] = UserCache.getUserType()
        map["id"] = id
        map["tag_name"] = tag_name
        return Networks.instance!!.getProjectApi()!!.updateTag(getRequestBodyString(map))
    }

    suspend fun addTag(tag_type: String, tag_name: String): PureEmptyResponse {
        // Creates a tag of the given tag_type. No id is sent; any id comes back from the server
        // only.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["token"] = UserCache.getToken()
        map["user_type"] = UserCache.getUserType()
        map["tag_type"] = tag_type
        map["tag_name"] = tag_name
        return Networks.instance!!.getProjectApi()!!.addTag(getRequestBodyString(map))
    }

    suspend fun getOrganList(category_id: String = "", keywords: String = "")
            : BaseListNoPageBean<OrganListBean> {
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["token"] = UserCache.getToken()
        map["user_type"] = UserCache.getUserType()
        map["category_id"] = category_id
        map["keywords"] = keywords
        // Paging is fixed to the first page of at most 100 entries, sent as the strings "1" and
        // "100". Callers get no way to ask for a later page.
        map["page"] = "1"
        map["limit"] = "100"
        return Networks.instance!!.getProjectApi()!!
            .getOrganList(getRequestBodyString(map))
    }

    suspend fun updateUserInfo(
        user_name: String,
        user_avatar: String,
        user_phone: String,
        office_id: String
    ): PureEmptyResponse {
        // All four profile fields are sent exactly as passed, empty strings included. Nothing here
        // fills in unchanged values from the cache.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["token"] = UserCache.getToken()
        map["user_type"] = UserCache.getUserType()
        map["user_name"] = user_name
        map["user_avatar"] = user_avatar
        map["user_phone"] = user_phone
        map["office_id"] = office_id
        return Networks.instance!!.getProjectApi()!!
            .updateUserInfo(getRequestBodyString(map))
    }

    suspend fun officeDelete(office_id: String): PureEmptyResponse {
        // The office to delete comes from the argument, not from UserCache.getOfficeId().
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["token"] = UserCache.getToken()
        map["user_type"] = UserCache.getUserType()
        map["office_id"] = office_id
        return Networks.instance!!.getProjectApi()!!.officeDelete(getRequestBodyString(map))
    }

    suspend fun getStudentIndex(): NewBaseResponse<StudentIndexBean> {
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["token"] = UserCache.getToken()
        map["user_type"] = UserCache.getUserType()
        // The office scope is read from the cache at call time. If the cached office changes
        // between calls, the results follow it.
        map["office_id"] = UserCache.getOfficeId()
        return Networks.instance!!.getProjectApi()!!
            .getStudentIndex(getRequestBodyString(map))
    }

    suspend fun getProductList(
        student_id: String,
        page: Int,
        limit: String,
        category_id: String = "",
        course_level: String = "",
        keywords: String = "",
        lesson_type: String = "",
        teacher_id: String = ""
    ): BaseListNoPageBean<ProductBean> {
        // page is an Int and limit a String, so page 1 with limit "20" serializes as
        // "page":1,"limit":"20". office_id is not a parameter; it always comes from the cache.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["token"] = UserCache.getToken()
        map["user_type"] = UserCache.getUserType()
        map["student_id"] = student_id
        map["page"] = page
        map["limit"] = limit
        map["category_id"] = category_id
        map["course_level"] = course_level
        map["keywords"] = keywords
        map["teacher_id"] = teacher_id
        map["lesson_type"] = lesson_type
        map["office_id"] = UserCache.getOfficeId()
        return Networks.instance!!.getProjectApi()!!.getProductList(getRequestBodyString(map))
    }

    suspend fun getUserDetail(
        order_id: String?,
        product_id: String?,
        student_id: String?,
        teacher_id: String?,
        lesson_id: String?,
        page: Int,
        limit: String
    ): NewBaseResponse<UserDetailBean> {
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        // Each nullable id is turned into "", so every key is always sent. This differs from
        // getTagList, where a null value drops the key.
        map["lesson_id"] = lesson_id ?: ""
        map["user_type"] = UserCache.getUserType()
        map["student_id"] = student_id ?: ""
        map["order_id"] = order_id ?: ""
        map["product_id"] = product_id ?: ""
        map["student_id"] = student_id ?: ""
        map["teacher_id"] = teacher_id ?: ""
        // page is sent as a JSON number and limit as a string, as in getProductList.
        map["page"] = page
        map["limit"] = limit
        return Networks.instance!!.getProjectApi()!!.getUserDetail(getRequestBodyString(map))
    }

    suspend fun getAppMe(): NewBaseResponse<AppMeBean> {
        // Fetches the profile data for the signed-in user from the three identity fields only.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["token"] = UserCache.getToken()
        map["user_type"] = UserCache.getUserType()
        return Networks.instance!!.getProjectApi()!!.getAPPMe(getRequestBodyString(map))
    }

    suspend fun getTeacherTimeList(lesson_type: String?): NewBaseResponse<TeacherTimeBean> {
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        // lesson_type is nullable and is not defaulted, so a null drops the key from the JSON.
        map["lesson_type"] = lesson_type
        map["user_type"] = UserCache.getUserType()
        return Networks.instance!!.getProjectApi()!!.getTeacherTimeList(getRequestBodyString(map))
    }

    suspend fun setTeacherUpdate(
        lesson_type: String, type: String, week: String,
        txt: String, status: String
    ): PureEmptyResponse {
        // All five arguments are passed through unchecked. The pairing of type with week and txt
        // described in the comments below is not enforced here.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["lesson_type"] = lesson_type//课节类型：1=体验课,2=正式课程
        map["type"] = type//type=1=固定时间段 2=prepare_hours 3=这边连续没课(具体时间yyyy-MM-dd)
        map["week"] = week//如果是1:时间 1=周一,2=周二。。。
        map["txt"] = txt //如果是2时不可用，如果是1 H:i 如果是3  yyyy-MM-dd
        map["status"] = status
        return Networks.instance!!.getProjectApi()!!.setTeacherUpdate(getRequestBodyString(map))
    }

    suspend fun getLessonDetails(
        lesson_id: String, lesson_type: String
    ): NewBaseResponse<LessonDetailBean> {
        // lesson_type is sent next to lesson_id, so the same id may be looked up under either
        // lesson type.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["lesson_type"] = lesson_type
        map["lesson_id"] = lesson_id
        return Networks.instance!!.getProjectApi()!!.getLessonDetails(getRequestBodyString(map))
    }

    suspend fun checkInLesson(lesson_id: String): NewBaseResponse<String> {
        // The response body is a plain string wrapped in NewBaseResponse. Nothing in this function
        // inspects it.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["token"] = UserCache.getToken()
        map["lesson_id"] = lesson_id
        return Networks.instance!!.getProjectApi()!!.checkInLesson(getRequestBodyString(map))
    }

    suspend fun getOfficeInfo(qr_code_url: String): NewBaseResponse<OfficeInfoBean> {
        // Resolves an office from a scanned QR URL. Neither user_id nor token is attached, only
        // the URL and the cached user type.
        val map = HashMap<String, Any?>()
        map["qr_code_url"] = qr_code_url
        map["user_type"] = UserCache.getUserType() //1=teacher 2=student
        return Networks.instance!!.getProjectApi()!!.getOfficeInfo(getRequestBodyString(map))
    }

    suspend fun getPortfolio(
        lesson_id: String, student_id: String
    ): NewBaseResponse<PortfolioBean> {
        // A portfolio is requested for one student within one lesson, so both ids are required.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["lesson_id"] = lesson_id
        map["student_id"] = student_id
        return Networks.instance!!.getProjectApi()!!.getPortfolio(getRequestBodyString(map))
    }

    //lesson_online=1 是线上 2是线下
    suspend fun setLessonOnOff(
        lesson_id: String, lesson_online: String
    ): PureEmptyResponse {
        // lesson_online is forwarded as given. No check restricts it to the two values in the
        // comment above.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["lesson_id"] = lesson_id
        map["lesson_online"] = lesson_online
        return Networks.instance!!.getProjectApi()!!.setLessonOnOff(getRequestBodyString(map))
    }

    //lesson_status 1 待上课 2已请假 3已退课  4已试听 5 已续费 6已完成 7请假待审核 8 已下课 空=全部删除=9 待补课 补课=10 待审核延期=12 已延期=13
    //online=1 是线上 2是线下
    suspend fun getLessonList(
        start_date: String,
        end_date: String,
        lesson_status: String,
        online: String,
        page: Int
    ): BaseListNoPageBean<StudyData> {
        // The date strings are forwarded unparsed, so their format is whatever the caller
        // supplies. limit is fixed at "50" as a string while page stays an Int.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["token"] = UserCache.getToken()
        map["start_date"] = start_date
        map["end_date"] = end_date
        map["lesson_status"] = lesson_status
        map["online"] = online
        map["page"] = page
        map["limit"] = "50"
        return Networks.instance!!.getProjectApi()!!.getLessonList(getRequestBodyString(map))
    }

    suspend fun updateLessonTime(
        id: String, lesson_start: String, lesson_type: String, update_type: String, update_remarks: String
    ): PureEmptyResponse {
        // Every argument is forwarded verbatim. id names the lesson record to move, and
        // lesson_start is its new time.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()//（1=teacher，2=student）
        map["token"] = UserCache.getToken()
        map["lesson_start"] = lesson_start//新时间点
        map["update_type"] =
            update_type //update_type（中度提课，重度提课为 1-老师，2-学生，3-校区,4-系统提课）
        map["lesson_type"] = lesson_type
        map["update_remarks"] = update_remarks//修改原因
        map["id"] = id
        return Networks.instance!!.getProjectApi()!!.updateLessonTime(getRequestBodyString(map))
    }

    suspend fun makeupLesson(
        id: String, lesson_start: String, lesson_type: String, update_remarks: String
    ): PureEmptyResponse {
        // Same body as updateLessonTime except that no update_type is sent.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()//（1=teacher，2=student）
        map["token"] = UserCache.getToken()
        map["lesson_start"] = lesson_start//新时间点
        map["lesson_type"] = lesson_type
        map["update_remarks"] = update_remarks//修改原因
        map["id"] = id
        return Networks.instance!!.getProjectApi()!!.makeupLesson(getRequestBodyString(map))
    }

    suspend fun updateUserPlan(
        order_id: String, student_id: String, product_id: String, plan_content: String
    ): PureEmptyResponse {
        // The plan text is tied to the order, student and product triple. All three ids are sent
        // as given.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["token"] = UserCache.getToken()
        map["order_id"] = order_id
        map["student_id"] = student_id
        map["product_id"] = product_id
        map["plan_content"] = plan_content
        return Networks.instance!!.getProjectApi()!!.updateUserPlan(getRequestBodyString(map))
    }

    suspend fun getUserInfo(): NewBaseResponse<UserInfoBean> {
        // Fetches the signed-in user's own record from the identity fields alone.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["token"] = UserCache.getToken()
        return Networks.instance!!.getProjectApi()!!.getUserInfo(getRequestBodyString(map))
    }

    suspend fun getOrderDetail(
        order_id: String?
    ): NewBaseResponse<MyOrderBean> {
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        // A null order_id becomes "", so the key is always present. No user_type is sent with this
        // request.
        map["order_id"] = order_id ?: ""
        map["token"] = UserCache.getToken()
        return Networks.instance!!.getProjectApi()!!.getOrderDetail(getRequestBodyString(map))
    }

    suspend fun getCMSList(page:Int): BaseListNoPageBean<CMSBean> {
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["office_id"] = UserCache.getOfficeId()
        map["token"] = UserCache.getToken()
        map["page"] = page
        // limit is the Int 50 here, a JSON number, whereas getLessonList and getStudentClassList
        // send the string "50".
        map["limit"] = 50
        return Networks.instance!!.getProjectApi()!!.getCMSList(getRequestBodyString(map))
    }

    suspend fun getProductCategoryList(): BaseListNoPageBean<RootCateBean> {
        // Asks for the product categories of the cached office. No paging is sent.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["office_id"] = UserCache.getOfficeId()
        map["token"] = UserCache.getToken()
        return Networks.instance!!.getProjectApi()!!.getProductCategoryList(getRequestBodyString(map))
    }

    suspend fun updateUserLog(
        log_address: String?,
        device_px: String?,
        net_status: String?
    ): PureEmptyResponse {
        // Three device fields are read from the running system. The three caller values are
        // nullable and default to "" so their keys are always sent.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["office_id"] = UserCache.getOfficeId()
        map["token"] = UserCache.getToken()
        map["log_address"] = log_address ?: ""
        // device_system_name is the constant "android". Build.VERSION.RELEASE is the OS version
        // string, for example "13", and Build.BRAND is the device brand.
        map["device_system_name"] = "android"
        map["device_system_version"] = Build.VERSION.RELEASE
        map["device_brand"] = Build.BRAND
        map["device_px"] = device_px ?: ""
        // The value is whatever Hawk holds under "hawk_version". If nothing is stored there and
        // Hawk returns null, Gson drops app_version from the body.
        map["app_version"] = Hawk.get("hawk_version")
        map["net_status"] = net_status ?: ""
        return Networks.instance!!.getProjectApi()!!.updateUserLog(getRequestBodyString(map))
    }

    suspend fun getTerminalQrCode(terminal_code: String): NewBaseResponse<TerminalQrBean> {
        // Looks up a QR code for the terminal_code passed in, scoped to the cached office.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["office_id"] = UserCache.getOfficeId()
        map["token"] = UserCache.getToken()
        map["terminal_code"] = terminal_code
        return Networks.instance!!.getProjectApi()!!.getTerminalQrCode(getRequestBodyString(map))
    }

    suspend fun getHomeData(): NewBaseResponse<TeacherHomeBean> {
        // Loads the home screen data for the cached user and office.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["office_id"] = UserCache.getOfficeId()
        map["token"] = UserCache.getToken()
        return Networks.instance!!.getProjectApi()!!.getHomeData(getRequestBodyString(map))
    }

    suspend fun getReasons(): ReasonListBean {
        // The parsed result is a ReasonListBean itself rather than a NewBaseResponse wrapper.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["office_id"] = UserCache.getOfficeId()
        map["token"] = UserCache.getToken()
        return Networks.instance!!.getProjectApi()!!.getReasons(getRequestBodyString(map))
    }

    suspend fun getSignature(): NewBaseResponse<String> {
        // The result is a single string wrapped in NewBaseResponse. Only identity fields are sent
        // to obtain it.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["office_id"] = UserCache.getOfficeId()
        map["token"] = UserCache.getToken()
        return Networks.instance!!.getProjectApi()!!.getSignature(getRequestBodyString(map))
    }
    //user_type 1=老师 2=学生
    suspend fun getUserList(phone: String): BaseOnlyListBean<UserInfoBean> {
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["office_id"] = UserCache.getOfficeId()
        map["token"] = UserCache.getToken()
        // Users are looked up by phone number. The phone string is forwarded as typed, with no
        // trimming or format check.
        map["user_phone"] = phone
        return Networks.instance!!.getProjectApi()!!.getUserList(getRequestBodyString(map))
    }

    suspend fun leaveClass(id: String, leave_auto: String, leave_remarks: String
    ): PureEmptyResponse {
        // The three values below are forwarded without checks. Whether leave_remarks is needed is
        // left to the caller and the server.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["office_id"] = UserCache.getOfficeId()
        map["token"] = UserCache.getToken()
        map["id"] = id // 课程id  必穿
        map["leave_auto"] = leave_auto // 请假原因 选填>
        map["leave_remarks"] = leave_remarks // 请假原因 其他时才必传>
        return Networks.instance!!.getProjectApi()!!.leaveClass(getRequestBodyString(map))
    }

    suspend fun getLessonLeave(): BaseListNoPageBean<StudyData> {
        // Lists leave-related lessons for the cached user and office. No paging fields are sent.
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["office_id"] = UserCache.getOfficeId()
        map["token"] = UserCache.getToken()
        return Networks.instance!!.getProjectApi()!!.getLessonLeave(getRequestBodyString(map))
    }

    //课时查询：每个已购课程的总课时、已结算、未结算和过期时间
    suspend fun getLessonSearch(): BaseListNoPageBean<LessonSearchBean> {
        val map = HashMap<String, Any?>()
        // No office_id is sent, so the query is scoped by user alone.
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["token"] = UserCache.getToken()
        return Networks.instance!!.getProjectApi()!!.getLessonSearch(getRequestBodyString(map))
    }

    //学员的课单（订单）列表
    suspend fun getStudentClassList(student_id: String, page: Int): BaseListNoPageBean<StudentClassBean> {
        val map = HashMap<String, Any?>()
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["token"] = UserCache.getToken()
        // student_id is the student whose class orders are listed. It is passed through even if it
        // differs from the signed-in user.
        map["student_id"] = student_id
        map["page"] = page
        map["limit"] = "50"
        return Networks.instance!!.getProjectApi()!!.getStudentClassList(getRequestBodyString(map))
    }

    //老师的工资记录
    suspend fun getSalaryRecordList(): BaseListNoPageBean<SalaryRecordBean> {
        val map = HashMap<String, Any?>()
        // Fetches salary records for the cached user and office. No paging or date range is sent.
        map["user_id"] = UserCache.getUserId()
        map["user_type"] = UserCache.getUserType()
        map["office_id"] = UserCache.getOfficeId()
        map["token"] = UserCache.getToken()
        return Networks.instance!!.getProjectApi()!!.getSalaryRecordList(getRequestBodyString(map))
    }

    private fun getRequestBodyString(map: HashMap<String, Any?>): String {
        // The JSON that is sent is built from the original map before masking, so the request
        // carries the real token.
        val json = Gson().toJson(map)
        // the session token is masked in the log output
        val logged = HashMap(map)
        // HashMap(map) is a shallow copy, so overwriting the token in it leaves the caller's map
        // and the sent JSON untouched. Only the exact key "token" is masked, and maps without it,
        // as in closeLesson, are logged unchanged.
        if (logged.containsKey("token")) {
            logged["token"] = "***"
        }
        // The log line is at warning level under the tag "OkHttp" and holds every other field in
        // full.
        Log.w("OkHttp", "send: " + Gson().toJson(logged))
        return json
    }

    suspend fun uploadVideoFiles(path: List<String>): VideoBean {
        // Sends the video files with no user_id or token. An empty path list leaves the builder
        // with no parts, and OkHttp's build() throws IllegalStateException for that.
        return Networks.instance!!.getFileApi()!!.uploadVideoFile(imagesToMultipartBody("file", path))
    }

    suspend fun uploadImageFiles(image: String, type: String): UrlResponse {
        // The String? map feeds the text fields of the multipart form, not a JSON body.
        val map = HashMap<String, String?>()
        map["user_id"] = UserCache.getUserId()
        map["token"] = UserCache.getToken()
        map["type"] = type
        // The single image path is wrapped in a one-item list to reuse the multi-file builder.
        val list = ArrayList<String>()
        list.add(image)
        return Networks.instance!!.getFileApi()!!
            .uploadImage(imagesToMultipartBody("file", list, map))
    }

    private fun imagesToMultipartBody(
        key: String, filePaths: List<String>, map: HashMap<String, String?>
    ): MultipartBody {
        // The text-field overload builds the same file parts as the overload below, then adds one
        // plain text part per map entry.
        val builder = MultipartBody.Builder()
        for (filePath in filePaths) {
            val file = File(filePath)
            // OkHttp reads the file when the body is written, not here, so a missing path fails
            // only when the request is sent. Every file is labelled image/jpeg whatever its
            // extension, video files from uploadVideoFiles included.
            val requestBody: RequestBody =
                RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
            // Each file becomes its own part under the same field name, here "file", with the
            // file's own name as the filename. Two paths give two parts both named "file".
            builder.addFormDataPart(key, file.name, requestBody)
        }
        // The loop variable shadows the key parameter, so each text part is named by its map key.
        // A null value is sent as an empty string.
        for (key in map.keys) {
            val value: String = map[key] ?: ""
            builder.addFormDataPart(key, value)
        }
        // Setting FORM makes the body multipart/form-data; without it OkHttp's builder defaults to
        // multipart/mixed.
        builder.setType(MultipartBody.FORM)
        // build() throws IllegalStateException when no part was added, which happens here only if
        // both filePaths and map are empty.
        return builder.build()
    }

    private fun imagesToMultipartBody(key: String, filePaths: List<String>): MultipartBody {
        // Used for video uploads. It adds file parts only, with no text fields.
        val builder = MultipartBody.Builder()
        for (filePath in filePaths) {
            val file = File(filePath)
            val requestBody: RequestBody =
                RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
            builder.addFormDataPart(key, file.name, requestBody)
        }
        // Same form-data type as the other overload. With an empty filePaths list this builder has
        // no parts and build() throws.
        builder.setType(MultipartBody.FORM)
        return builder.build()
    }

}
