/*
 * Collects a profile update's fields alongside the token and user id.
 */
package com.pribenix.apublic.api.category

/**
 * Every field except teacher_imgs has a default, so the image list must be passed, and user_sex
 * defaults to a non-empty value.
 */
data class TeacherInfoUpdateRequestContent(
    val token: String = "",
    val user_id: String = "",
    val user_type: String = "",
    val user_real_name: String = "",
    val user_sex: String = "男",
    val img_url:String = "",
    val teach_years: String = "",
    val user_phone: String = "",
    val category_id: String = "",
    val user_school: String = "",
    val user_info: String = "",
    val user_bank: String = "",
    val user_bank_number: String = "",
    val teacher_imgs: List<TeacherImage>
)
