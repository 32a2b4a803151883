/*
 * Binds each recommended-office row in a list adapter: it loads the office image with rounded
 * corners and fills in the name and description. The library calls convert once for each row it
 * shows.
 */
package com.pribenix.student.home

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.student.R
import com.pribenix.student.api.CompanyRecommend
import android.util.TypedValue

class TeacherRecommendedAdapter(layoutResId: Int, data: ArrayList<CompanyRecommend>) :
    BaseQuickAdapter<CompanyRecommend, BaseViewHolder>(
        layoutResId, data
    ) {
    override fun convert(helper: BaseViewHolder, item: CompanyRecommend) {
        try {
            // The 4dp corner radius is turned into pixels for this screen's density. For example,
            // at a density of 2.0 it becomes 8f, and toInt drops any fraction.
            val px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                context.resources.displayMetrics
            )

            // dontAnimate stops the fade-in, so reused rows don't flicker as they scroll.
            Glide.with(context).load(item.office_img_url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(px.toInt())))
                .dontAnimate()
                .into(helper.getView<View>(R.id.iv_course) as ImageView)
            helper.setText(R.id.tv_course_name, item.office_name)
            helper.setText(R.id.tv_course_detail, item.office_info)
        } catch (e: Exception) {
            // A failure is only logged. Any setText after the failing call is skipped, so that row
            // may keep its old text.
            e.printStackTrace()
        }
    }
}
