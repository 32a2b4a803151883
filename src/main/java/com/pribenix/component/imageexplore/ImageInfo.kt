package com.pribenix.component.imageexplore

import com.previewlibrary.enitity.IThumbViewInfo

/**
 * One picture handed to the full-screen preview: its URL or file path.
 */
class ImageInfo(private val url: String) : IThumbViewInfo {
    override fun getUrl(): String = url
}
