/*
 * Stand-in for the TimePickerDialog library (wheel date/time picker), which no registry here serves:
 * a dialog at the bottom of the screen with a wheel each for month, day, hour and minute, opened at the
 * given time. "确定" hands the picked time to the OnDateSetListener and closes it; "取消" only closes it.
 * The bar takes the theme colour, the unit labels the normal wheel colour and the wheels' numbers the
 * selected colour.
 */
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialog extends DialogFragment {

    private String title = "";
    private Type type = Type.MONTH_DAY_HOUR_MIN;
    private OnDateSetListener callBack;
    private long currentMillseconds = System.currentTimeMillis();
    private int themeColor = Color.parseColor("#5E9EF4");
    private int wheelItemTextNormalColor = Color.GRAY;
    private int wheelItemTextSelectorColor = Color.BLACK;

    private NumberPicker month;
    private NumberPicker day;
    private NumberPicker hour;
    private NumberPicker minute;
    private int year;

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        /**
         * The type is kept but never read, so the wheels are always month, day, hour and minute.
         * In the library, the type decides which wheels show.
         */
        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener callBack) {
            dialog.callBack = callBack;
            return this;
        }

        /** The time the wheels open at. */
        public Builder setCurrentMillseconds(long millseconds) {
            dialog.currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            dialog.wheelItemTextNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            dialog.wheelItemTextSelectorColor = color;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(requireContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(themeColor);
        TextView cancel = barText("取消");
        cancel.setOnClickListener(v -> dismiss());
        TextView titleView = barText(title);
        titleView.setGravity(Gravity.CENTER);
        TextView sure = barText("确定");
        sure.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onDateSet(this, getPickedMillseconds());
            }
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        root.addView(bar);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentMillseconds);
        year = calendar.get(Calendar.YEAR);
        LinearLayout wheels = new LinearLayout(requireContext());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        month = wheel(wheels, 1, 12, calendar.get(Calendar.MONTH) + 1, "月");
        day = wheel(wheels, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), "日");
        hour = wheel(wheels, 0, 23, calendar.get(Calendar.HOUR_OF_DAY), "时");
        minute = wheel(wheels, 0, 59, calendar.get(Calendar.MINUTE), "分");
        month.setOnValueChangedListener((picker, oldValue, newValue) -> {
            Calendar first = Calendar.getInstance();
            first.clear();
            first.set(year, newValue - 1, 1);
            day.setMaxValue(first.getActualMaximum(Calendar.DAY_OF_MONTH));
        });
        root.addView(wheels);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The time the wheels show, in the year the picker opened in, at second 0. */
    public long getPickedMillseconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue(), 0);
        return calendar.getTimeInMillis();
    }

    private TextView barText(String text) {
        TextView view = new TextView(requireContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setText(text);
        return view;
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, int value, String unit) {
        NumberPicker picker = new NumberPicker(requireContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(v -> String.format(Locale.ROOT, "%02d", v));
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker has no setTextColor before API 29, so older devices drop the selected
        // colour. The library's wheels take it on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(wheelItemTextSelectorColor);
        }
        parent.addView(picker);
        TextView label = new TextView(requireContext());
        label.setText(unit);
        label.setTextColor(wheelItemTextNormalColor);
        parent.addView(label);
        return picker;
    }
}
