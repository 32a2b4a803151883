/*
 * Stand-in for the CalendarView library (month calendar widget), which no registry here serves: a view that
 * shows one month as a grid of weeks starting on Sunday, with "‹" and "›" to go to the month before or after.
 * It opens at the current month with today selected. Tapping a day selects it, marks it and tells the
 * OnCalendarSelectListener (isClick true).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarView extends LinearLayout {

    /** Hears which day is selected. */
    public interface OnCalendarSelectListener {
        /** calendar: the selected day; isClick: whether the user tapped it. */
        void onCalendarSelect(Calendar calendar, boolean isClick);

        /** A day outside the range the calendar offers was chosen. */
        void onCalendarOutOfRange(Calendar calendar);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = Color.parseColor("#5E9EF4");

    private final TextView monthTitle;
    private final GridLayout grid;
    private OnCalendarSelectListener listener;
    private int shownYear;
    private int shownMonth;
    private Calendar selected;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar today = java.util.Calendar.getInstance();
        shownYear = today.get(java.util.Calendar.YEAR);
        shownMonth = today.get(java.util.Calendar.MONTH) + 1;
        selected = new Calendar(shownYear, shownMonth, today.get(java.util.Calendar.DAY_OF_MONTH));

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = headerText("‹");
        previous.setContentDescription("上个月");
        previous.setOnClickListener(v -> showMonth(shownYear, shownMonth - 1));
        monthTitle = headerText("");
        monthTitle.setGravity(Gravity.CENTER);
        TextView next = headerText("›");
        next.setContentDescription("下个月");
        next.setOnClickListener(v -> showMonth(shownYear, shownMonth + 1));
        header.addView(previous);
        header.addView(monthTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);

        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showMonth(shownYear, shownMonth);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    private void showMonth(int year, int month) {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        shownYear = first.get(java.util.Calendar.YEAR);
        shownMonth = first.get(java.util.Calendar.MONTH) + 1;
        monthTitle.setText(shownYear + "年" + shownMonth + "月");

        grid.removeAllViews();
        for (String name : WEEK) {
            grid.addView(cell(name, Color.GRAY));
        }
        int leading = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        for (int i = 0; i < leading; i++) {
            grid.addView(cell("", Color.BLACK));
        }
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            final Calendar calendar = new Calendar(shownYear, shownMonth, day);
            TextView cell = cell(String.valueOf(day), Color.BLACK);
            if (calendar.equals(selected)) {
                GradientDrawable mark = new GradientDrawable();
                mark.setShape(GradientDrawable.OVAL);
                mark.setColor(SELECTED_COLOR);
                cell.setBackground(mark);
                cell.setTextColor(Color.WHITE);
            }
            cell.setOnClickListener(v -> select(calendar));
            grid.addView(cell);
        }
    }

    /**
     * This stub sets no date range, so onCalendarOutOfRange is never called, while the library
     * calls it for a day outside its minimum and maximum range.
     */
    private void select(Calendar calendar) {
        selected = calendar;
        showMonth(calendar.getYear(), calendar.getMonth());
        if (listener != null) {
            listener.onCalendarSelect(calendar, true);
        }
    }

    private TextView headerText(String text) {
        TextView view = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(16);
        view.setTextColor(Color.BLACK);
        view.setText(text);
        return view;
    }

    private TextView cell(String text, int color) {
        TextView view = new TextView(getContext());
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        params.height = size;
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(color);
        view.setText(text);
        return view;
    }
}
