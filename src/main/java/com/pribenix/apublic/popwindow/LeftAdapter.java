/*
 * RecyclerView adapter for the list of root categories, with exactly one highlighted row at
 * selectIndex. The adapter keeps its own copy of the categories. The selection starts at 0, or at
 * the first category whose id equals gradeId. Tapping a different row moves the selection and
 * redraws every row, then passes the tapped category to ItemListener with isUpdate true. Tapping
 * the row that is already selected does nothing.
 */
package com.pribenix.apublic.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribenix.apublic.R;
import com.pribenix.base.bean.RootCateBean;

import java.util.ArrayList;
import java.util.List;

public class LeftAdapter extends RecyclerView.Adapter<LeftAdapter.LeftViewHolder> {
    private int selectIndex = 0;
    /**
     * The constructors and update copy entries into this list, so later changes to the caller's
     * list do not show here.
     */
    private List<RootCateBean> categories = new ArrayList<>();
    private Context context;
    private ItemListener listener;
    private boolean canSelected;

    public LeftAdapter(Context context, List<RootCateBean> categories, ItemListener listener) {
        this.context = context;
        if (null != categories) {
            this.categories.addAll(categories);
        }
        this.listener = listener;
    }

    public LeftAdapter(Context context, List<RootCateBean> categories, ItemListener listener,boolean canSelected) {
        this.context = context;
        this.canSelected = canSelected;
        if (null != categories) {
            this.categories.addAll(categories);
        }
        this.listener = listener;
    }

    public LeftAdapter(Context context, List<RootCateBean> categories, ItemListener listener,boolean canSelected,String gradeId) {
        this.context = context;
        this.canSelected = canSelected;
        if (null != categories) {
            this.categories.addAll(categories);
            // gradeId must not be null when categories is non-null. An empty gradeId, or one that
            // matches no category, keeps the selection on row 0. For example, if the category at
            // index 2 has the matching id, selectIndex becomes 2.
            if (!"".equals(gradeId)) {
                for (int i=0,size = categories.size();i<size;i++) {
                    if (gradeId.equals(categories.get(i).getId())) {
                        this.selectIndex = i;
                        break;
                    }
                }
            }
        }
        this.listener = listener;
    }

    /**
     * selectIndex is not reset. The same position stays highlighted in the new list, and if the
     * new list is shorter no row is highlighted.
     */
    public void update(List<RootCateBean> categories) {
        this.categories.clear();
        if (null != categories) {
            this.categories.addAll(categories);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LeftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_catetory_list_left, parent, false);
        LeftViewHolder leftViewHolder = new LeftViewHolder(itemView);
        return leftViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull LeftViewHolder holder, int position) {
        RootCateBean category = categories.get(position);
        if (null != category) {
            holder.tvCategoryName.setText(category.getCategory_name());
        }
        // The selected row shows its marker on a white background. Every other row hides the
        // marker, keeping its space, and gets a light grey background.
        if (position == selectIndex) {
            holder.vSelectedFlag.setVisibility(View.VISIBLE);
            holder.lyRoot.setBackgroundColor(0xffffffff);
        } else {
            holder.vSelectedFlag.setVisibility(View.INVISIBLE);
            holder.lyRoot.setBackgroundColor(0xfff8f8f7);
        }
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    class LeftViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lyRoot;
        View vSelectedFlag;
        TextView tvCategoryName;

        public LeftViewHolder(@NonNull View itemView) {
            super(itemView);
            lyRoot = itemView.findViewById(R.id.lyRoot);
            vSelectedFlag = itemView.findViewById(R.id.v_selected_flag);
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is the row's current place in the list. Tapping the
                    // selected row returns early, so no callback is sent.
                    if (selectIndex == getLayoutPosition()) {
                        return;
                    }
                    selectIndex = getLayoutPosition();
                    // Every row is redrawn because the previously highlighted row must lose its
                    // marker as well.
                    notifyDataSetChanged();
                    if (null != listener) {
                        // Reads the category after selectIndex is updated, so the listener gets
                        // the row that was just tapped.
                        listener.onLeftClick(categories.get(selectIndex),true);
                    }
                }
            });
        }
    }

    /**
     * isUpdate is always true when the callback comes from a tap in this adapter.
     */
    public interface ItemListener {
        void onLeftClick(RootCateBean rootCategory,boolean isUpdate);
    }
}
