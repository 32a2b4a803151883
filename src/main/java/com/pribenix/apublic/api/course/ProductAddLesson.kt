package com.pribenix.apublic.api.course

/**
 * Holds a single lesson name, which is empty when no argument is given.
 */
data class ProductAddLesson(val lesson_name: String = "")
