/*
 * Shows a list of CommonPopLabel entries in a popup at the bottom of the window, dimming the
 * activity while it is open. The caller builds it with the labels and a listener, then calls
 * showDialog to toggle it. The selected label is shared by the public setters, the adapter and
 * each row's click handler, and it decides which row is drawn highlighted. A row tap stores that
 * label, redraws the list, dismisses and reports it through onSelect; every dismissal restores
 * full window opacity and, when a listener exists, calls onCancel.
 */
package com.pribenix.component.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribenix.component.R;

import java.util.List;

public class CommonPopWindow extends PopupWindow{
    private Activity context;

    //筛选选项列表
    private List<CommonPopLabel> labels;

    /**
     * Rows are matched to this by id, not by reference, so a different object with an equal id
     * also highlights its row.
     */
    private CommonPopLabel selectLabel;
    private CommonPopLabelListener listener;

    private RecyclerView ryFilter;
    private FilterAdapter adapter;

    public CommonPopWindow(final Activity context, final List<CommonPopLabel> labels,
                           final CommonPopLabelListener listener) {
        super(context);
        this.context=context;
        this.labels = labels;
        this.listener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_filter_window,null,false);
        ryFilter = view.findViewById(R.id.rv_recycler);

        //设置透明背景
        ColorDrawable drawable=new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(drawable);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A tap on the root view, outside the rows that handle their own clicks, closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs on every dismissal, whether from code, a row tap or an outside touch, undoing the
        // dimming applied in showDialog.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f);
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // Focusable and outside-touchable together let a touch outside or the back key close the
        // popup, which then reaches the dismiss listener.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        adapter = new FilterAdapter();
        ryFilter.setLayoutManager(new LinearLayoutManager(context));
        ryFilter.setAdapter(adapter);
    }

    public void setSelectLabel(CommonPopLabel selectLabel) {
        this.selectLabel = selectLabel;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * The first label with an equal id wins; with no match the previous selection stays, and the
     * list is redrawn either way. The id must not be null, since equals is called on it.
     */
    public void selectLabel(String id) {
        for (int index = 0; index < labels.size(); index++) {
            if (id.equals(labels.get(index).getId())) {
                selectLabel = labels.get(index);
                break;
            }
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
    /**
     * A second call while showing closes the popup. Otherwise it opens at the bottom of the window
     * holding v, and the activity stays at half opacity until dismissal.
     */
    public void showDialog(View v) {
        if (this.isShowing()) {
            this.dismiss();
        } else {
            this.showAtLocation(v,Gravity.BOTTOM,0,0);
            bgAlpha(0.5f);
        }
    }

    /**
     * Sets the opacity of the whole activity window: 0.5 dims it behind the popup, and 1 restores
     * it.
     */
    private void bgAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    public interface CommonPopLabelListener {
        void onSelect(CommonPopLabel label);

        void onCancel();
    }

    /**
     * Creates one row per label, reading the outer window's shared labels list and selectLabel.
     */
    private class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_filter_common,parent,false);
            FilterViewHolder holder = new FilterViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            CommonPopLabel label = labels.get(position);
            if (label != null) {
                holder.tvFilterName.setText(label.getName());
                // Both branches set a color because recycled holders keep the color from their
                // last bind.
                if (selectLabel!=null&&label.getId().equals(selectLabel.getId())) {
                    holder.tvFilterName.setTextColor(0xFF5290FF);
                } else {
                    holder.tvFilterName.setTextColor(0xFF373737);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows instead of failing.
            return labels != null ? labels.size() : 0;
        }
    }

    private class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView tvFilterName;

        public FilterViewHolder(View itemView) {
            super(itemView);
            tvFilterName = itemView.findViewById(R.id.tv_filter_label);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition maps the clicked holder back to its label, and the full
                    // redraw clears the old highlight. Without a listener the popup stays open and
                    // only the highlight moves.
                    selectLabel = labels.get(getLayoutPosition());
                    adapter.notifyDataSetChanged();
                    if (listener != null) {
                        dismiss();
                        listener.onSelect(selectLabel);
                    }
                }
            });
        }
    }
}
