/*
 * Adapter for OrganOfficeBean rows with load-more support; convert binds nothing, so each row
 * shows its layout as inflated.
 */
package com.pribenix.apublic.organ

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.base.bean.OrganOfficeBean

class OrganMoreAdapter(layoutResId: Int, data: ArrayList<OrganOfficeBean>) :
	BaseQuickAdapter<OrganOfficeBean, BaseViewHolder>(layoutResId, data),
	LoadMoreModule {
	override fun convert(helper: BaseViewHolder, item: OrganOfficeBean) {

	}
}
