/*
 * Opens the GPreviewBuilder full-screen viewer for one or more image URLs. Each URL string is
 * wrapped in an ImageInfo, and both overloads use the same drag, single-fling and number-indicator
 * settings.
 */
package com.pribenix.base.utils

import android.app.Activity
import com.previewlibrary.GPreviewBuilder
import com.pribenix.component.imageexplore.ImageInfo

class ViewBigImageUtils {
    companion object{
        fun displayBigImages(context: Activity,url:String){
            var list = ArrayList<ImageInfo>()
            list.add(ImageInfo(url))
            GPreviewBuilder.from(context)
                .setData(list)
                .setCurrentIndex(0)
                .setSingleFling(true)
                .setDrag(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start()
        }
        /**
         * curIndex is passed through unchecked and picks which image shows first; with three URLs,
         * 2 opens on the third.
         */
        fun displayBigImages(context: Activity,list:ArrayList<String>,curIndex:Int){
            val imageList = ArrayList<ImageInfo>()
            for(item in list){
                imageList.add(ImageInfo(item))
            }
            GPreviewBuilder.from(context)
                .setData(imageList)
                .setCurrentIndex(curIndex)
                .setSingleFling(true)
                .setDrag(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start()
        }


    }

}
