/*
 * Holds one lesson's record as a Serializable value: clock-in with images, evaluation with images
 * and videos, teacher, comment, leave-hour counts and display flags. Only isSelected can change
 * after construction, and the lists serialize only if their element types are Serializable too.
 */
package com.pribenix.base.bean

import java.io.Serializable

/**
 * As a data class, isSelected joins the generated equals, hashCode and copy, so flipping it makes
 * otherwise identical lessons unequal; counts like lesson_sum are strings needing parsing first.
 */
data class LessonDetails(
        val face_img: String, //打卡时老师当时的头像（打卡信息）（学员打卡信息）
        val  clock_address: String,  //打卡地址
        val   clock_imgs: MutableList<ImageUrlBean>,  //打卡环境图
        val clock_remarks: String, //打卡备注
        val clock_time: String, //打卡已上课时间
        val clock_img_url: String, //打卡图片
        val   clock_type: String, //打卡类型
        val   clock_type_name: String, //打卡类型；1：手动打卡，2：自动打卡，3：机构代打

        val   evaluate_content: String, //评价内容
        val     evaluate_imgs: MutableList<ImageUrlBean>,//评价的照片
        val  evaluate_videos: MutableList<VideoUpdateBean>,//评价的视频
        val  evaluate_video_url: String, //视频地址
        val lesson_length: String,
        val lesson_no: String,  //课程序号
        val lesson_sum: String, //所有课时
        val user_id: String, //老师id
        val user_img_url: String, //老师用户头像
        val   user_name: String, //老师姓名

        val   coment_points: String, //评论上的所得课时数(几课时)
        val comment_content: String, //评论内容
        val comment_time: String, //评论时间

        val   lesson_off: String, //可请假课时数
        val   lesson_used: String, //已请假课时数
        val    lesson_on: String, //待审核请假课时
        val expiration_date: String, //过期剩余时间

        val archives_show: String,
        val clock_show: String,
        val user_sub_id: String,
        val leave_status_name: String, //请假状态
        val evaluate_status_name: String, //评价状态
        var isSelected: Boolean = false


        ) : Serializable {
}
