/*
 * Builds one lesson row for an order by inflating item_order_lesson into this layout and filling
 * its image, name, price, count and teacher views from the given Product. All views are filled
 * once, in the constructor, and nothing here updates them afterwards.
 */
package com.pribenix.apublic.order

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.pribenix.apublic.R
import com.pribenix.base.utils.UserCache

class LessonView : ConstraintLayout {


    val product: Product



    constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
        product: Product
    ) : super(context, attrs, defStyleAttr) {
        this.product = product
        val view = inflate(context, R.layout.item_order_lesson, this)
        // These lazy lookups are all read a few lines below, so every lookup still happens during
        // construction.
        val ivLessonShow by lazy { view.findViewById<ImageView>(R.id.ivLessonShow) }
        val tvLessonName by lazy { view.findViewById<TextView>(R.id.tvLessonName) }
        val tvLessonTeacher by lazy { view.findViewById<TextView>(R.id.tvLessonTeacher) }
        val tvLessonPrice by lazy { view.findViewById<TextView>(R.id.tvLessonPrice) }
        val tvLessonCount by lazy { view.findViewById<TextView>(R.id.tvLessonCount) }
        Glide.with(context).load(product.product_img_url).into(ivLessonShow)
        tvLessonName.text = product.product_name
        // Price and count are shown exactly as stored, with only the ¥ and x prefixes added.
        tvLessonPrice.text = "¥${product.product_price}"
        tvLessonCount.text = "x${product.product_count}"
        // The teacher is shown only when product_type is not "2" and UserCache.getUserName returns
        // "0". For example, type "1" with "0" shows teacher_name, or empty text if that is null.
        // Any other case leaves the view empty.
        tvLessonTeacher.text = if(product.product_type!="2"&&UserCache.getUserName(context) == "0"){
            product.teacher_name?:""
        }else{
            ""
        }


    }

    /**
     * Both shorter constructors lead into the full one, filling in null attrs and style 0.
     */
    constructor(ctx: Context, product: Product) : this(ctx, null, product)

    constructor(context: Context, attrs: AttributeSet?, product: Product) : this(context, attrs, 0,product)

}
