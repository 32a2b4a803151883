/*
 * Lays out children left to right and starts a new row when the next child would pass the right
 * edge; single-line mode keeps only the first row. onMeasure measures each child at its natural
 * size, stores its top-left corner in listX and listY, and adds up the row heights. onLayout then
 * places each child at those stored positions, so it depends on onMeasure having run for the
 * current children. Spacing and padding come from AutoLineFeedLayout attributes read once in init.
 * The add methods inflate or build tag views and append them.
 */
package com.pribenix.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

class FlowLayout : ViewGroup {

    constructor(context: Context?) : super(context) {
        init(null)
    }

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    // 是否单行模式
    private var isSingleLineMode = false
    /**
     * Created in init and refilled in each onMeasure, with one entry per placed child in child
     * order; listY runs in step with it.
     */
    private var listX: MutableList<Int>? = null // 存放要布局的View的x坐标
    private var listY: MutableList<Int>? = null // 存放要布局的View的y坐标

    private var mMarginLeft = 0 //每个子View之间的左边界

    /**
     * Set in init to 5, 10 and 16 dp converted to pixels, then used for tag padding and icon
     * sizes.
     */
    private var padding = 0
    private var padding10 = 0
    private var padding16 = 0


    /**
     * Pixel defaults, used only when the matching AutoLineFeedLayout attribute is absent.
     */
    private var mPaddingLeft = 5
    private var mPaddingRight = 5
    private var mPaddingTop = 5
    private var mPaddingBottom = 5

    private var horizontalSpace = 10 //水平方向View之间的间隔 单位是PX
    private var verticalSpace = 20 //垂直方向View之间的间隔 单位是PX


    /**
     * invalidate only redraws and does not request a new measure, so the new mode applies from the
     * next measure pass.
     */
    fun setSingleLineMode(mode: Boolean) {
        isSingleLineMode = mode
        invalidate()
    }

    /**
     * In single-line mode the lists hold fewer entries than there are children, so listX[i] throws
     * for the first unplaced child and the catch returns, leaving that child and all later ones
     * without a layout.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        for (i in 0 until childCount) {
            try {
                val v = getChildAt(i)
                val measuredWidth = v.measuredWidth
                val measuredHeight = v.measuredHeight
                val x = listX!![i]
                val y = listY!![i]
                v.layout(x, y, x + measuredWidth, y + measuredHeight)
                Log.w("TAG", "1111onLayout$i: $x--$y--$x$measuredWidth--$y$measuredHeight")
            } catch (e: Exception) {
                return
            }

        }
    }


    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val childCount = childCount
        //FlowLayout可用的宽度
        val maxWidth = measureWidth(widthMeasureSpec)
        //当前布局位置的x、y坐标
        var layoutWidth = mPaddingLeft
        var layoutHeight = mPaddingTop
        // The height of the tallest child in the current row.
        var rowHeight = 0
        listX!!.clear()
        listY!!.clear()
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            // Spec 0 is UNSPECIFIED with size 0, so each child takes its natural size whatever
            // this layout's width.
            view.measure(0, 0)
            val w = view.measuredWidth
            val h = view.measuredHeight
            // Wrap when the child would end past maxWidth minus the view's paddingRight; e.g.
            // maxWidth 300, padding 0, layoutWidth 250 and a child 80 wide give 330 > 300, so the
            // child wraps.
            if (layoutWidth + w > maxWidth - paddingRight) {
                // A child wider than the whole row, met at the row start, stays on that row
                // instead of leaving an empty row above it.
                if (layoutWidth > mPaddingLeft) {
                    if (isSingleLineMode) {
                        //如果是单行模式  则超过当前行的 全都不布局
                        break
                    }
                    layoutWidth = mPaddingLeft
                    // The row advances by the height of the tallest child in the finished row.
                    // With verticalSpace 20 and a 40 px tallest child, the next row starts 60 px
                    // lower.
                    layoutHeight += rowHeight + verticalSpace
                    rowHeight = 0
                }
            }
            // The tallest child in the current row; reset to 0 on each wrap.
            rowHeight = maxOf(rowHeight, h)
            listX!!.add(layoutWidth)
            listY!!.add(layoutHeight)
            // The gap is added after every child, including the last in a row, so the wrap test
            // counts it.
            layoutWidth += w + horizontalSpace
        }
        //最后一个view的高度
        var lastViewHeight = 0
        // With no children the index is -1 and getChildAt returns null, so the height is just the
        // top and bottom padding.
        val lastView = getChildAt(childCount - 1)
        if (lastView != null) {
            lastViewHeight = lastView.measuredHeight
        }
        // A taller child earlier in the last row is not cut off.
        val measureHeight = layoutHeight + maxOf(lastViewHeight, rowHeight) + paddingBottom
        // For AT_MOST and EXACTLY the width is the full given size, even when the children are
        // narrower.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight)
    }

    //AT_MOST和EXACTLY取给定宽度，其他模式默认400
    private fun measureWidth(measureSpec: Int): Int {
        val widthMode = MeasureSpec.getMode(measureSpec)
        val widthSize = MeasureSpec.getSize(measureSpec)
        return when (widthMode) {
            MeasureSpec.AT_MOST, MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.UNSPECIFIED -> 400
            else -> 400
        }
    }

    /**
     * Called by every constructor, so the lists exist before the first onMeasure.
     */
    private fun init(attrs: AttributeSet?) {
        val res = context.resources
        mMarginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, res.displayMetrics).toInt()
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, res.displayMetrics).toInt()
        padding10 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, res.displayMetrics).toInt()
        padding16 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, res.displayMetrics).toInt()
        // Only attributes set in XML show up in the indexed loop, and unset ones keep the field
        // defaults; getDimension returns pixels, which toInt truncates.
        val t = context.obtainStyledAttributes(attrs, R.styleable.AutoLineFeedLayout)
        val n = t.indexCount
        for (i in 0 until n) {
            val attr = t.getIndex(i)
            val indexattr = t.getIndex(i)
            if (indexattr == R.styleable.AutoLineFeedLayout_horizontalSpacing) {
                horizontalSpace = t.getDimension(attr, 0f).toInt()
            } else if (indexattr == R.styleable.AutoLineFeedLayout_verticalSpacing) {
                verticalSpace = t.getDimension(attr, 0f).toInt()
            } else if (indexattr == R.styleable.AutoLineFeedLayout_paddingBottom) {
                mPaddingBottom = t.getDimension(attr, 0f).toInt()
            } else if (indexattr == R.styleable.AutoLineFeedLayout_paddingLeft) {
                mPaddingLeft = t.getDimension(attr, 0f).toInt()
            } else if (indexattr == R.styleable.AutoLineFeedLayout_paddingRight) {
                mPaddingRight = t.getDimension(attr, 0f).toInt()
            } else if (indexattr == R.styleable.AutoLineFeedLayout_paddingTop) {
                mPaddingTop = t.getDimension(attr, 0f).toInt()
            }
        }
        listX = ArrayList()
        listY = ArrayList()
    }

    /**
     * 带删除按钮的标签View
     */
    fun addDelTextView(text: String, id: String): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the root's XML layout params are dropped and addView
        // gives it default ones; the id is kept as the view tag for callers.
        val view = inflater.inflate(R.layout.tagview_item_del, null)
        val tagView = view.findViewById<TextView>(R.id.tv_tag_item_contain)
        tagView.text = text
        view.tag = id
        addView(view)
        return view
    }

    /**
     * 普通黑白色的标签View
     */
    fun addTextView(text: String, id: String): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.tagview_item_nor, null)
        val tagView = view.findViewById<TextView>(R.id.tv_tag_item_contain)
        tagView.text = text
        view.tag = id
        addView(view)
        return view
    }

    /**
     * 文字左侧带Drawable图标的标签View
     */
    fun addLeftTextView(text: String, textColor: String,
                        bgSource: Int, leftDrawable: Int): TextView {
        val tagView = TextView(context)
        tagView.text = text
        tagView.setPadding(padding, padding, padding, padding)
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, for
        // example one without a leading #.
        tagView.setTextColor(Color.parseColor(textColor))
        tagView.setBackgroundResource(bgSource)
        val drawable = ContextCompat.getDrawable(context, leftDrawable)
        if (drawable != null) {
            // setCompoundDrawables draws only within the bounds set here, a 10 dp square; a null
            // drawable leaves the view without an icon.
            drawable.setBounds(0, 0, padding10, padding10)
        }
        tagView.setCompoundDrawables(drawable, null, null, null)
        addView(tagView)
        return tagView
    }

    /**
     * 文字右侧带Drawable图标的标签View
     */
    fun addRightTextView(text: String, textColor: String,
                         bgSource: Int, rightDrawableRes: Int): TextView {
        val tagView = TextView(context)
        tagView.text = text
        // Two extra pixels on top only.
        tagView.setPadding(padding, padding + 2, padding, padding)
        tagView.setTextColor(Color.parseColor(textColor))
        tagView.setBackgroundResource(bgSource)
        val drawable = ContextCompat.getDrawable(context, rightDrawableRes)
        if (drawable != null) {
            drawable.setBounds(0, 0, padding16, padding16)
        }
        tagView.setCompoundDrawables(null, null, drawable, null)
        // Leaves a 5 dp gap between the text and the right icon.
        tagView.compoundDrawablePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.resources.displayMetrics).toInt()
        addView(tagView)
        return tagView
    }
}
