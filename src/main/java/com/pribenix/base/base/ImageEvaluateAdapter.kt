/*
 * Binds each ImageNineBean in a list that supports load-more to either a plain ImageView or a
 * MyJzvdStd video player, depending on whether the item has a video URL. An optional
 * PositionListener, set through setPosListener, receives the adapter position when the start
 * button of a video row is tapped.
 */
package com.pribenix.base.base

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.base.MyJzvdStd
import com.pribenix.base.R
import com.pribenix.base.http.bean.ImageNineBean

class ImageEvaluateAdapter(layout: Int, data: ArrayList<ImageNineBean>) :
    BaseQuickAdapter<ImageNineBean, BaseViewHolder>(layout, data),
    LoadMoreModule {

    var clickListener: ImageEvaluateAdapter.PositionListener ?=null

    init {
        // Registers the video view for the base adapter's child-click dispatch, apart from the
        // imgStart listener set in convert.
        addChildClickViewIds(R.id.video)
    }

    interface PositionListener{
        fun posBack(position:Int)
    }



    fun setPosListener(listener: ImageEvaluateAdapter.PositionListener){
        clickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: ImageNineBean) {
        try {
            val img = holder.getView<ImageView>(R.id.img)
            val video = holder.getView<MyJzvdStd>(R.id.video)
            // An empty video_url picks the image branch. Each branch hides the other view because
            // recycled holders keep their old visibility.
            if(item.video_url.isNotEmpty()){
                img.visibility = View.GONE
                video.visibility = View.VISIBLE
                Glide.with(video.posterImageView.context).load(item.img_url).dontAnimate()
                    .into(video.posterImageView)

                video.imgStart.setOnClickListener {
                    // The position is read at tap time rather than bind time, so it reflects later
                    // moves.
                    clickListener?.posBack(holder.adapterPosition)
                }
            }else{
                img.visibility = View.VISIBLE
                video.visibility = View.GONE
                Glide.with(img.context).load(item.img_url).dontAnimate().into(img)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
