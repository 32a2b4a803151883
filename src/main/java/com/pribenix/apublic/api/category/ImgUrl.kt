/*
 * Holds one image URL, which callers must supply since it has no default.
 */
package com.pribenix.apublic.api.category

data class ImgUrl(
    val img_url: String
)
