/*
 * Shows a teacher timetable as a grid whose cells are either date headers or time slots, each
 * styled by a string status, and reports taps on slots with status "2" or "3" to a listener.
 * Callers pass the items, column count and listener through setTimeTables, which copies the items
 * into the view's own list. update later changes one item's status in that list by id. The inner
 * adapter reads that shared list directly, so both methods refresh the grid after changing it. A
 * separate layout view is shown while the grid has no items.
 */
package com.pribenix.apublic.teacher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribenix.apublic.R;

import java.util.ArrayList;
import java.util.List;

public class TimeTableView extends FrameLayout {

    private Context context;

    private GridView gvTimeTable;

    private TimeTableAdapter adapter;

    /**
     * The view owns this list and fills it by copying, so later changes to a caller's list reach
     * the grid only through another setTimeTables call.
     */
    private List<TimeTableItem> teacherTimes = new ArrayList<TimeTableItem>();

    private TimeItemListener itemListener;

    public TimeTableView(Context context) {
        super(context);
        initViews(context);
    }

    public TimeTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TimeTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public TimeTableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_time_table, this);
        gvTimeTable = (GridView) findViewById(R.id.gv_time_table);
        // The grid shows the no-data view whenever the adapter reports zero items.
        gvTimeTable.setEmptyView(findViewById(R.id.viewNoData));
    }

    /**
     * Replaces the listener and the whole item list and applies the column count on each call; the
     * list passed in must be non-null, since addAll throws on null.
     */
    public void setTimeTables(List<TimeTableItem> teacherTimes, int columns, TimeItemListener itemListener) {
        this.itemListener = itemListener;
        this.teacherTimes.clear();
        this.teacherTimes.addAll(teacherTimes);
        gvTimeTable.setNumColumns(columns);
        // The first call creates and attaches the adapter; later calls only tell the grid the
        // shared list changed.
        if (adapter == null) {
            adapter = new TimeTableAdapter();
            gvTimeTable.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the status of the first item whose id equals the given item's id, skipping null
     * entries; with duplicate ids only the first match changes. The given item and its id must be
     * non-null. With no match the list is unchanged but the grid is still redrawn.
     */
    public void update(TimeTableItem timeTableItem, String status) {
        for (int i = 0; i < teacherTimes.size(); i++) {
            TimeTableItem item = teacherTimes.get(i);
            if (item == null) {
                continue;
            }
            if (timeTableItem.getId().equals(item.getId())) {
                item.setStatus(status);
                teacherTimes.set(i, item);
                break;
            }
        }
        // Creates the adapter here as well, so update also works before any setTimeTables call.
        if (adapter == null) {
            adapter = new TimeTableAdapter();
            gvTimeTable.setAdapter(adapter);
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

    private class TimeTableAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return TimeTableView.this.teacherTimes != null ? TimeTableView.this.teacherTimes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return TimeTableView.this.teacherTimes != null ? TimeTableView.this.teacherTimes.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_time_table, null);
                viewHolder = new ViewHolder();
                viewHolder.ryDate = (RelativeLayout) convertView.findViewById(R.id.ry_date);
                viewHolder.fyTime = (LinearLayout) convertView.findViewById(R.id.fy_time);
                viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                viewHolder.tvDayStatus = (TextView) convertView.findViewById(R.id.tv_day_status);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tvWeekDay = (TextView) convertView.findViewById(R.id.tv_weekday);
                viewHolder.ivSelecteFlag = (ImageView) convertView.findViewById(R.id.iv_select_flag);

                viewHolder.llTime = (LinearLayout) convertView.findViewById(R.id.llTime);
                viewHolder.llBottom = (LinearLayout) convertView.findViewById(R.id.llBottom);
                viewHolder.tvTop = convertView.findViewById(R.id.tvTop);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Read from the live shared list, so a redraw after update picks up the new status.
            TimeTableItem item = teacherTimes.get(position);

            if (item != null) {
                // A recycled cell may still show these from its previous item, so they are hidden
                // first and only turned on below when the current item needs them.
                viewHolder.llBottom.setVisibility(GONE);
                viewHolder.tvTop.setVisibility(GONE);

                String status = item.getStatus();
                if (item.isDate()) {
                    viewHolder.ryDate.setVisibility(VISIBLE);
                    viewHolder.fyTime.setVisibility(GONE);
                    viewHolder.tvWeekDay.setText(item.getWeekDay());
                    viewHolder.tvDate.setText(item.getValue());
                    // Default label for any status other than "2" or "3", null included; calling
                    // equals on the constant keeps a null status safe.
                    String dayStatus = "未放课";
                    if ("2".equals(status)) {
                        dayStatus = "可预约";
                    } else if ("3".equals(status)) {
                        dayStatus = "已预约";
                    }
                    viewHolder.tvDayStatus.setText(dayStatus);
                } else {
                    viewHolder.ryDate.setVisibility(GONE);
                    viewHolder.fyTime.setVisibility(VISIBLE);
                    viewHolder.tvTime.setText(item.getValue());
                    // Colour and flag are reset here for the same recycling reason, and each
                    // status branch then overrides them.
                    viewHolder.tvTime.setTextColor(0xff999999);
                    viewHolder.ivSelecteFlag.setVisibility(GONE);
                    // For example, status "3" gives a filled background, white text and a visible
                    // flag, while "2" gives the light border with blue text.
                    if ("2".equals(status)) {
                        viewHolder.llTime.setBackgroundResource(R.drawable.border_f3f8ff_15);
                        viewHolder.tvTime.setTextColor(0xff8eb7ff);
                    } else if ("3".equals(status)) {
                        viewHolder.llTime.setBackgroundResource(R.drawable.circle_0040b1_15);
                        viewHolder.tvTime.setTextColor(0xffffffff);
                        viewHolder.ivSelecteFlag.setVisibility(VISIBLE);
                    } else {
                        viewHolder.llTime.setBackgroundResource(R.drawable.border_f3f8ff_15);
                        viewHolder.tvTime.setTextColor(0xffc7c7c7);
                    }

                    if (item.isBottom()) {
                        viewHolder.llBottom.setVisibility(VISIBLE);
                    }
                    // A top item turns into a text label: its value moves to tvTop and the time
                    // area is hidden.
                    if (item.isTop()) {
                        viewHolder.tvTop.setVisibility(VISIBLE);
                        viewHolder.tvTop.setText(item.getValue());
                        viewHolder.fyTime.setVisibility(GONE);
                    }
                }

            }

            // The status is read when the tap happens, not when the cell is bound; only status "2"
            // or "3", a non-top item and a set listener lead to a callback.
            viewHolder.fyTime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("2".equals(item.getStatus()) || "3".equals(item.getStatus())) {
                        if (TimeTableView.this.itemListener != null && !item.isTop()) {
                            itemListener.onItemClick(item, TimeTableView.this);
                        }
                    }
                }
            });

            // Swallows clicks on the cell itself; only the time area reacts
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return convertView;
        }
    }

    private static class ViewHolder {
        public RelativeLayout ryDate;
        public LinearLayout fyTime;
        public TextView tvDate;
        public TextView tvDayStatus;
        public TextView tvTime;
        public TextView tvWeekDay;
        public ImageView ivSelecteFlag;
        public LinearLayout llTime, llBottom;
        public TextView tvTop;
    }

    /**
     * The callback gets the tapped item and this view, so it can call update on the view to change
     * that item's status.
     */
    public interface TimeItemListener {
        void onItemClick(TimeTableItem item, TimeTableView view);
    }

}
