/*
 * Builds one order line for a product by inflating the item layout into this ConstraintLayout and
 * filling it during construction from the given Product and name. It keeps no later state, so
 * other data needs a new view.
 */
package com.pribenix.apublic.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pribenix.apublic.R
import com.pribenix.apublic.order.Product
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.UserCache

class NewLessonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val product: Product,
    val name:String
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        val lessonRootView = inflate(context, R.layout.item_order_lesson_new, this)
        // Each view is a local lazy delegate, resolved on first access within this block.
        val ivLessonShow by lazy {
            lessonRootView.findViewById<ImageView>(R.id.ivLessonShow)
        }
        val tvLessonName by lazy {
            lessonRootView.findViewById<TextView>(R.id.tvLessonName)
        }
        val tvLessonTeacher by lazy {
            lessonRootView.findViewById<TextView>(R.id.tvLessonTeacher)
        }
        val tvLessonPrice by lazy {
            lessonRootView.findViewById<TextView>(R.id.tvLessonPrice)
        }
        val tvLessonCount by lazy {
            lessonRootView.findViewById<TextView>(R.id.tvLessonCount)
        }
        val tvTotalPrice by lazy {
            lessonRootView.findViewById<TextView>(R.id.tvTotalPrice)
        }
        ImageUtils.getInstance()!!
            .displayRoundImageDP(ivLessonShow, product.product_img_url, 10)

        tvLessonName.text = product.product_name
        // The teacher label is set in two steps. It shows teacher_name when getUserName is "0" and
        // is blank otherwise. Then, if getUserType is "0", name overwrites it.
        tvLessonTeacher.text =
            if (UserCache.getUserName(context) == "0") {
                product.teacher_name
            } else ""
        // The ¥ prefix is added to the value as given, so a product_price of 99 shows "¥99". The
        // total is read from product rather than computed.
        tvLessonPrice.text = "¥${product.product_price}"
        tvLessonCount.text = "x${product.product_count}"
        tvTotalPrice.text = "¥${product.total_price}"
        if (UserCache.getUserType()=="0"){
            tvLessonTeacher.text =name
        }
    }

}
