/*
 * ListView that, when its height is wrap_content, reports the height of all rows, so it can be
 * nested in a scroll container without its own scrolling.
 */
package com.pribenix.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ZLListView extends ListView {
    public ZLListView(Context context) {
        super(context);
    }

    public ZLListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZLListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZLListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 时展开全部内容，便于嵌套在滚动容器中
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // A measure spec packs its mode into the top two bits, so MAX_VALUE >> 2 is the
            // biggest allowed size. Under AT_MOST, the list measures all rows up to that bound.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
