/*
 * Holds one teacher's profile as string fields plus a list of image entries. Both this class and
 * its image type implement Serializable, so a whole profile can be converted to a stream to
 * transfer.
 */
package com.pribenix.apublic.api.teacher

import java.io.Serializable

/**
 * As a data class, its equals, hashCode and copy cover all twenty-one constructor fields.
 */
data class TeacherInfo(
    val user_id: String,
    val user_real_name: String,
    val img_url: String,
    val user_phone: String,
    val user_sex: String,
    val teach_years: String,
    val user_birthday: String,
    val user_province: String,
    val user_city: String,
    val user_area: String,
    val user_phone2: String,
    val user_school: String,
    val user_bank: String,
    val user_bank_number: String,
    val user_info: String,
    val category_id: String,
    val category_name: String,
    val check_reason: String,
    val check_status: String,
    val check_status_name: String,
    val teacher_imgs: List<TeacherInfoImage>
): Serializable  // serializable: convert to stream to transfer
