package com.pribenix.apublic.course

import com.pribenix.apublic.api.course.CouponBean
import com.pribenix.apublic.api.course.Levels
import com.pribenix.apublic.api.course.Ones
import com.pribenix.apublic.api.course.Times
import java.io.Serializable

/**
 * The course detail flattened for signing up: what CourseDetailActivity copies from a CourseDetail,
 * plus the option (one, level, time) and price the student picks. Serializable, so every field
 * must stay a serializable type.
 */
class BriefCourseInfo : Serializable {
    var officeId: String = ""
    var id: String = ""
    var name: String = ""
    var price: String = ""
    var productImgUrl: String = ""
    var teacher: String = ""
    var teacherId: String = ""
    var lessonCount: String = ""
    var lessonType: String = ""
    var appid: String = ""
    var share_title: String = ""
    var share_content: String = ""
    var share_url: String = ""
    var share_img_url: String = ""
    var product_type_name: String = ""
    var couponBeans: ArrayList<CouponBean> = arrayListOf()
    var tags: ArrayList<String> = arrayListOf()
    var ones: Ones? = null
    var levels: Levels? = null
    var times: Times? = null
}
