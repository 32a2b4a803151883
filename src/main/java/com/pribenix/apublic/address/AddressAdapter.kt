/*
 * Binds each AddressBean into a list row showing consignee, mobile and the joined region plus
 * detail address, and marks the default one; edit and delete taps reach the host as child clicks.
 */
package com.pribenix.apublic.address

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.api.address.AddressBean

class AddressAdapter(layoutResId: Int, data: ArrayList<AddressBean>) :
    BaseQuickAdapter<AddressBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    init{
        // Registering these ids sends their taps to the adapter's child-click listener rather than
        // the row click.
        addChildClickViewIds(R.id.imgEdit, R.id.tvDel)
    }


    override fun convert(helper: BaseViewHolder, item: AddressBean) {
        try {
            helper.setText(R.id.tvName, item.consignee)
                .setText(R.id.tvMobile, item.mobile)
                .setText(R.id.tvAddress, item.region_province + item.region_city + item.region_country + item.address)
                .setVisible(R.id.tvDefault, item.is_default == "1")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
