package com.pribenix.apublic.api.course

/**
 * 发布课程标签信息结构体
 */
data class ProductAddTag(
    val tag_id: String = ""//标签ID
)
