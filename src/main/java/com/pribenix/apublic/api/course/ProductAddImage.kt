package com.pribenix.apublic.api.course

/**
 * Holds one image URL string, which is empty when no argument is given.
 */
data class ProductAddImage(val img_url: String = "")
