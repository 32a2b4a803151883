package com.pribenix.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * A video cell: the poster frame with a start button over it. It plays nothing itself; the owner
 * decides what a click on [imgStart] opens.
 */
class MyJzvdStd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val posterImageView: ImageView
    val imgStart: ImageView

    init {
        inflate(context, R.layout.layout_my_jzvd_std, this)
        posterImageView = findViewById(R.id.poster)
        imgStart = findViewById(R.id.imgStart)
    }
}
