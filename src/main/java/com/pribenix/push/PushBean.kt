package com.pribenix.push

/**
 * The business ids a notification carries in its extras: [id] is the order, lesson, page address or
 * lesson of a student file (by push type), [product_id] and [lesson_type] go with a lesson, [param] is
 * the student of a student file.
 */
data class PushBean(
    val id: String?,
    val product_id: String?,
    val lesson_type: String?,
    val param: String?
)
