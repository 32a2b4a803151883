/*
 * Inflates a row layout into this FrameLayout and fills in its left icon, right icon and title
 * from Item attributes at construction. The layout defaults to item_layout and can be replaced
 * through layoutItem, but it must contain the ivLeft, ivRightArrow, tvTitle and tvNotice ids that
 * the lazy lookups search for. The notice view shows a count or is hidden through the red point
 * setters.
 */
package com.pribenix.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

class Item @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var rootViewContainer: View

    /**
     * Resolved on first access, which happens inside init after rootViewContainer has been
     * assigned.
     */
    private val leftImageView: ImageView by lazy {
        rootViewContainer.findViewById<ImageView>(R.id.ivLeft)
    }
    private val rightImageView: ImageView by lazy {
        rootViewContainer.findViewById<ImageView>(R.id.ivRightArrow)
    }
    private val titleTv: TextView by lazy {
        rootViewContainer.findViewById<TextView>(R.id.tvTitle)
    }
    private val tvNotice: TextView by lazy {
        rootViewContainer.findViewById<TextView>(R.id.tvNotice)
    }


    init {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.Item)
        val itemLayout =
            arr.getResourceId(R.styleable.Item_layoutItem, R.layout.item_layout)
        val leftImage = arr.getResourceId(R.styleable.Item_leftImage, 0)
        val rightImage =
            arr.getResourceId(R.styleable.Item_rightImage, R.drawable.ic_item_right_arrow)
        val title = arr.getString(R.styleable.Item_title)
        arr.recycle()
        // Passing this as the root attaches the layout and returns this view, so the lookups
        // search this FrameLayout.
        rootViewContainer = LayoutInflater.from(context).inflate(itemLayout,this)
        if(leftImage!= 0){
            leftImageView.setImageDrawable(context.getDrawable(leftImage))
        }
        rightImageView.setImageDrawable(context.getDrawable(rightImage))
        titleTv.text = title
    }

    fun setRedPointVisibility(isVisible: Boolean) {
        tvNotice.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * A zero or negative count hides the notice but still writes its text.
     */
    fun setRedPointMessage(numbers: Int) {
        setRedPointVisibility(numbers > 0)
        tvNotice.text = numbers.toString()
    }
    fun setTitle(title : String){
        titleTv.text = title
    }
}
