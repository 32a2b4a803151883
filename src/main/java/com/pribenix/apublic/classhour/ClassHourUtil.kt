/*
 * Styles a TextView as selected or unselected: blue text on a bordered background, or grey text on
 * a circular one.
 */
package com.pribenix.apublic.classhour

import android.graphics.Color
import android.widget.TextView
import com.pribenix.apublic.R

class ClassHourUtil {

    companion object {

        /**
         * Picks the style from timeSelect.select, then also replaces the view's text with
         * timeSelect.time.
         */
        fun setTextSelect(tv: TextView, timeSelect: TimeSelect) {
            if (timeSelect.select) {
                tv.setTextColor(Color.parseColor("#5290FF"))
                tv.setBackgroundResource(R.drawable.border_5290ff_16)
            } else {
                tv.setTextColor(Color.parseColor("#C3C4C6"))
                tv.setBackgroundResource(R.drawable.circle_f1f3f5_16)
            }
            tv.text = timeSelect.time
        }

        /**
         * Same styling driven by a bare flag; the view's current text is left unchanged.
         */
        fun setTextSelect(tv: TextView, textSelect: Boolean) {
            if (textSelect) {
                tv.setTextColor(Color.parseColor("#5290FF"))
                tv.setBackgroundResource(R.drawable.border_5290ff_16)
            } else {
                tv.setTextColor(Color.parseColor("#C3C4C6"))
                tv.setBackgroundResource(R.drawable.circle_f1f3f5_16)
            }
        }

    }
}
