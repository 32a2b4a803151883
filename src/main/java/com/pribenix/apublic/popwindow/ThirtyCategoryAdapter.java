/*
 * Adapter that shows third-level categories two to a row, in a left label and a right label. Row p
 * takes items 2p and 2p+1. When the count is odd, the last row has an empty right label. The
 * caller's list is kept without a copy, so changes to it show after notifyDataSetChanged.
 */
package com.pribenix.apublic.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribenix.apublic.R;
import com.pribenix.base.bean.ThirtyCate;

import java.util.List;

public class ThirtyCategoryAdapter extends BaseAdapter {
    private List<ThirtyCate> categories;
    private Context context;
    /**
     * categories may be null, in which case getCount reports no rows and getView is never asked
     * for one.
     */
    public ThirtyCategoryAdapter(Context context,List<ThirtyCate> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // The row count is half the list size rounded up, so 3 or 4 items give 2 rows.
        return categories != null ? (int)Math.ceil(categories.size() / 2.0):0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_thirty_category,null);
            holder = new ViewHolder();
            holder.tvLeftLabel = convertView.findViewById(R.id.tv_thirty_category_label_left);
            holder.tvRightLabel = convertView.findViewById(R.id.tv_thirty_category_label_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Row 1 reads index 2 for the left label and index 3 for the right.
        ThirtyCate leftCate = categories.get(position * 2);
        if (null != leftCate) {
            holder.tvLeftLabel.setText(leftCate.getCategory_name());
        }
        String rightLabelStr = "";
        // With 3 items, row 1 finds index 3 out of range, so the right label is set to "". Setting
        // it even when empty clears text left over in a reused view.
        if ((position * 2 + 1) < categories.size()) {
            ThirtyCate rightCate = categories.get(position * 2 + 1);
            rightLabelStr = rightCate.getCategory_name();
        }
        holder.tvRightLabel.setText(rightLabelStr);
        return convertView;
    }

    private static class ViewHolder {
        public TextView tvLeftLabel;
        public TextView tvRightLabel;
    }
}
