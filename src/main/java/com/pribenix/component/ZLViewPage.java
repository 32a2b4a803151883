/*
 * A ViewPager whose swipe paging can be switched off with setNoScrollSwitch.
 */
package com.pribenix.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ZLViewPage extends ViewPager {
    public ZLViewPage(Context context) {
        super(context);
    }

    public ZLViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否允许左右滑动的标志位；true时不允许左右滑动反之允许
     */
    private boolean noScrollSwitch = false;

    /**
     * 设置是否允许左右滑动的标志位
     *
     * @param noScrollSwitch true时不允许左右滑动反之允许
     */
    public void setNoScrollSwitch(boolean noScrollSwitch) {
        this.noScrollSwitch = noScrollSwitch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When switched off, returning false here and in onInterceptTouchEvent means the pager
        // neither handles nor steals touches. Swipes then leave the page unchanged, and child
        // views receive the events.
        if (noScrollSwitch) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScrollSwitch) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
