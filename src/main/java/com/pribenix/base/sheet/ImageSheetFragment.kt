/*
 * Shows a vertical list of images that Glide loads from URLs passed in the fragment arguments,
 * with an optional close button above them. newInstance stores the URL list under the "url" key,
 * and init reads it back and calls displayImage. displayImage adds a close icon when showClose is
 * true, then adds one full-width image view for each URL. Pressing the close icon forwards to the
 * activity's back press.
 */
package com.pribenix.base.sheet

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.setPadding
import com.bumptech.glide.Glide
import com.pribenix.base.R
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.utils.dpToPx

class ImageSheetFragment : BaseFragment(R.layout.fragment_image_sheet) {

    /**
     * displayImage reads this only once, so it must be set before init runs.
     */
    var showClose = true
    private var imageUrl: ArrayList<String> = ArrayList()

    override fun init() {
        // Without a url argument nothing is shown, not even the close button.
        arguments?.getStringArrayList("url")?.let {
            imageUrl = it
            displayImage()
        }
    }

    private fun displayImage() {
        if (showClose) {
            // view!! requires the fragment's view to exist by the time init runs.
            val layout1=view!!.findViewById<FrameLayout>(R.id.fyImageSheet)
            layout1.addView(
                ImageView(context).apply {
                    // Makes a 40dp square icon pinned to the end edge of the frame.
                    val params = FrameLayout.LayoutParams(dpToPx(context, 40), dpToPx(context, 40))
                    params.gravity = Gravity.END
                    layoutParams = params
                    if (showClose) setImageResource(R.drawable.ic_close)
                    setPadding(20)
                    setOnClickListener {
                        this@ImageSheetFragment.activity?.onBackPressed()
                    }
                }
            )
        }



        for(x in imageUrl){
            try {

                    val imageView = ImageView(context).apply {
                        // Full width together with adjustViewBounds keeps each image's aspect
                        // ratio, so its height follows the loaded picture.
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                        adjustViewBounds = true
                        setPadding(20)
                    }
                    view!!.findViewById<LinearLayout>(R.id.llImages)
                        .addView(imageView)
                    Glide.with(this)
                        .load(x)
                        .into(imageView)

            }catch (e:Exception){

            }
        }


    }


    companion object {
        fun newInstance(url: ArrayList<String>): ImageSheetFragment =
            ImageSheetFragment().apply {

                val bundle = Bundle().apply {
                    putStringArrayList("url", url)

                }
                this.arguments = bundle
            }
    }
}
