/*
 * Binds each NeedMoneyBean to one list row, putting user_name, product_name and sum_on into tv1,
 * tv2 and tv3. Implementing LoadMoreModule gives the adapter the loadMoreModule a host uses to
 * page in more rows.
 */
package com.pribenix.apublic.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.NeedMoneyBean

class NeedMoneyAdapter(layoutResId: Int, data: ArrayList<NeedMoneyBean>) :
    BaseQuickAdapter<NeedMoneyBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * Runs on every bind, including rebinds of recycled holders. If a setText throws, the error is
     * printed and the fields after it keep whatever the holder showed before.
     */
    override fun convert(helper: BaseViewHolder, item: NeedMoneyBean) {
        try {
            helper.setText(R.id.tv1, item.user_name)
            helper.setText(R.id.tv2, item.product_name)
            helper.setText(R.id.tv3, item.sum_on)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
