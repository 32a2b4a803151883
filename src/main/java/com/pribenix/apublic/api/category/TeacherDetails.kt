/*
 * Holds one teacher's profile together with their office, teaching-style tags, courses, pictures
 * and sharing parameters. Every scalar field is a String, including visit_count.
 */
package com.pribenix.apublic.api.category

/**
 * The five sharing fields have defaults, so callers can leave them out when constructing.
 */
data class TeacherDetails(
    val teacher_id: String,
    val teacher_name: String,
    val teacher_info: String,
    val teacher_head_img: String,//头像
    val teacher_top_img: String,//首图
    val teacher_top_video: String,
    val visit_count: String,
    val office_id: String,
    val office_name: String,
    val office_info: String,
    val office_img: String,
    //教学风格
    val teacher_tags: List<TeacherTag>,
    //老师课程
    val products: List<TeacherCourse>,
    //老师图片
    val teacher_imgs: List<ImgUrl>,
    //分享参数
    val appid: String = "",
    val share_url: String = "",
    val share_title: String = "",//分享标题
    val share_content: String = "",//分享描述
    val share_img_url: String = ""//分享图标
)
