/*
 * Holds the full detail of one course in a single record: product, teacher, lesson, image, option,
 * share and coupon data. Prices and counts are kept as text, so callers must parse them.
 */
package com.pribenix.apublic.api.course

import com.pribenix.base.bean.ImageUrlBean

/**
 * Equality, hashCode, copy and toString cover every constructor property. share_title is the only
 * var, so it alone can change after construction.
 */
data class CourseDetail(
    val product_id: String,
    val product_status: String,
    val product_video_url: String,
    val product_img_url: String,
    val product_name: String,
    val student_count: String,
    val product_price: String,
    val product_count: String,
    val product_type: String,
    val category_id: String,
    val cat_parent_id: String,
    val product_tags: ArrayList<RealCourseTag>,
    val teacher_name: String,
    val teacher_id: String,
    val teacher_info: String,
    val teacher_img_url: String,
    val product_info: String,
    val product_lessons: List<CourseLesson>,
    val product_desc: String,
    val comment_count: String,
    val product_imgs: List<ImageUrlBean>,
    val product_time: String,
    val lesson_count: String,
    val office_id: String,
    val office_name: String,
    val appid: String,
    val ones: List<Ones>,
    val levels: List<Levels>,
    val times: List<Times>,
    var share_title: String,
    val share_content: String,
    val share_url: String,
    val share_img_url: String,
    val product_type_name: String,
    val coupon_list: List<CouponBean>,
) {

}
