/*
 * Groups the lists carried in a StudentResponse's data field, some as ArrayList and the rest as
 * read-only List.
 */
package com.pribenix.student.api

import com.pribenix.base.bean.AdBean

data class Data(
    val ad_list: List<AdBean>,
    val category_list: ArrayList<Category>,
    val course_recommend_list: ArrayList<CourseRecommend>,
    val course_teacher_list: List<CourseTeacher>,
    val company_recommend_list: List<CompanyRecommend>
)
