package com.pribenix.apublic.api.shop

import com.pribenix.apublic.api.course.Course
import java.io.Serializable

/**
 * Counts and scores are kept as strings, so callers must parse them before arithmetic. Only the
 * four lists lack defaults and must always be passed. Serializable also requires CatList,
 * TeacherList and Course to be serializable.
 */
data class OrganDetailContent(
    val office_id: String = "",//  机构ID
    val office_name: String = "",//  机构名称
    val img_url: String = "",//  机构图片
    val office_info: String = "",//  机构描述
    val office_code: String = "",//  机构编码
    val evaluate_point: String = "",//  课程评价
    val lesson_count: String = "",//  授课次数
    val training_count: String = "",// 短期培训次数
    val teacher_count: String = "",// 教师数量
    val student_count: String = "",// 学员数量
    val appid: String = "",//  appid
    val share_url: String = "",//  分享地址
    val share_title: String = "",//  分享标题
    val share_content: String = "",//  分享内容
    val share_img_url: String = "",//  分享图片
    val office_info_more: String = "",//  分消息滚动更多内容
    val left_img: String = "",// 左上顶部背景图
    val right_top_img: String = "",// 右上顶部图片
    val right_bottom_img: String = "",// 右下顶部图
    val product_count: String = "",// 产品数量
    val cat_list: List<CatList>,
    val teacher_list: List<TeacherList>,
    val product_one_list:List<Course>,//第一推荐课程
    val product_two_list:List<Course>// 第二推荐课程
):Serializable
