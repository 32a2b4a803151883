/*
 * Shows a product description with its pictures, both passed in as fragment arguments built by
 * newInstance. init makes a fresh ImageAdapter over eList for picRV, then reads the arguments and
 * hands them to setData. setData fills the text view, adds the pictures to the adapter's list and
 * also inflates one image view per picture into llImage, so each picture is shown in both places.
 */
package com.pribenix.apublic.shop.shopdetail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.pribenix.apublic.R
import com.pribenix.apublic.api.shop.EproductImg
import com.pribenix.base.fragment.BaseFragment

import kotlinx.android.synthetic.main.fragment_shop_detail_des.*

import java.io.Serializable

class ShopDetailDesFragment : BaseFragment(R.layout.fragment_shop_detail_des) {

    private lateinit var imageAdapter: ImageAdapter

    private var eList: ArrayList<EproductImg> = ArrayList()

    override fun init() {
        // Clearing first keeps a repeated init from appending the same pictures twice.
        eList.clear()
        imageAdapter = ImageAdapter(R.layout.item_image, eList)
        picRV.adapter = imageAdapter
        // The description and pictures that newInstance put into the arguments.
        arguments?.let { setData(it.getString(EXTRA_URL) ?: "", ArrayList(it.getSerializable(EXTRA_LIST) as List<EproductImg>)) }
    }

    /**
     * Needs init to have run, since imageAdapter is lateinit, and the fragment to be attached,
     * since context is force-unwrapped.
     */
    fun setData(des: String, list: ArrayList<EproductImg>) {
        tv.text = des
        // eList is the list the adapter holds, so adding to it and then notifying is what updates
        // picRV.
        eList.addAll(list)
        imageAdapter.notifyDataSetChanged()
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (img in list) {
            val view: View = inflater.inflate(
                R.layout.item_image,
                null
            )
            Glide.with(context!!).load(img.img_url).into(view.findViewById<View>(R.id.img) as ImageView)
            // Views are appended, so each call adds to the pictures already in llImage.
            llImage.addView(view)
        }
    }

    companion object {
        /**
         * These keys are the contract between newInstance and init.
         */
        private const val EXTRA_URL = "des"
        private const val EXTRA_LIST = "list"
        fun newInstance(des: String, list: List<EproductImg>): ShopDetailDesFragment {
            val fragment = ShopDetailDesFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_URL, des)
            // The list (and each EproductImg in it) is Serializable, so the arguments survive saved state.
            bundle.putSerializable(EXTRA_LIST, list as Serializable)
            fragment.arguments = bundle
            return fragment
        }
    }
}
