/*
 * Binds banner ad images: the banner library passes each Ad to onBindView, which uses Glide to
 * load the Ad's pic_url into the holder's ImageView with rounded corners.
 */
package com.pribenix.apublic.shop

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.pribenix.apublic.api.shop.Ad

class ADBannerAdapter(private val context: Context, ads: List<Ad?>?) :
    BannerImageAdapter<Ad?>(ads) {
    override fun onBindView(
        holder: BannerImageHolder?,
        data: Ad?,
        position: Int,
        size: Int
    ) {

        try {
            // A null Ad passes a null URL to Glide rather than skipping the load.
            Glide.with(context)
                .load(data?.pic_url).apply(RequestOptions.bitmapTransform(RoundedCorners(10)))
                .into(
                    holder?.imageView!!
                )
        } catch (e: Exception) {
        }
    }
}
