/*
 * Converts dp to pixels and reads the screen width from the display metrics.
 */
package com.pribenix.component.tagview;

import android.content.Context;

public class ResolutionUtil {
    /** dp in pixels for the screen's density, rounded. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Full width in pixels, which TagView uses when no tag width is set.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
