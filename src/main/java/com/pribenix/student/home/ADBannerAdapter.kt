package com.pribenix.student.home

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.pribenix.base.bean.AdBean

/**
 * The home page banners: one slide per ad, showing its pic_url.
 */
class ADBannerAdapter(private val context: Context?, ads: List<AdBean>?) :
    BannerImageAdapter<AdBean>(ads) {
    override fun onBindView(
        holder: BannerImageHolder?,
        data: AdBean?,
        position: Int,
        size: Int
    ) {
        // A load failure leaves the slide without an image.
        try {
            Glide.with(context!!)
                .load(data?.pic_url).apply(RequestOptions.bitmapTransform(RoundedCorners(10)))
                .into(holder?.imageView!!)
        } catch (e: Exception) {
        }
    }
}
