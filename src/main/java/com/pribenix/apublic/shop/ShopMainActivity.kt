/*
 * Hosts the shop screen inside a titled activity. The back button finishes it, and the content
 * area is filled with an `OrganShopFragment` built for the cached office id.
 */
package com.pribenix.apublic.shop

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.pribenix.apublic.R
import com.pribenix.apublic.organ.OrganShopFragment
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.utils.UserCache
import kotlinx.android.synthetic.main.activity_shop_main.*

class ShopMainActivity: BaseActivity(R.layout.activity_shop_main) {
    override fun init() {
        bar.findViewById<TextView>(R.id.tvTitle).text="商品"
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        val ft =  supportFragmentManager.beginTransaction()
        // Uses `replace`, so any fragment already in the container is removed first.
        ft.replace(R.id.frameStudyContainer,OrganShopFragment.newInstance(UserCache.getOfficeId()))
        ft.commit()
    }

    companion object{
        /**
         * Starts this activity from the given `Context` with a plain intent and no extras.
         */
        fun launch(context: Context){
            val intent = Intent(context,ShopMainActivity::class.java)
            context.startActivity(intent)
        }
    }
}
