/*
 * Shows a list of FilterLabel entries in a popup that drops down directly below an anchor view,
 * over a tinted background. The height is either fixed at construction or, when given as 0,
 * computed in showDialog from the screen height, the status bar height and the anchor's position.
 * In that case the popup fills the space below the anchor. Selection state is shared by the
 * setters, the adapter and the row click handler: a row tap stores the label, redraws, dismisses
 * and reports onSelect. Each dismissal reports onCancel when a listener exists, and static helpers
 * measure the screen and the status bar.
 */
package com.pribenix.component.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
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

public class FilterDownPopWindow extends PopupWindow {
    private Activity context;

    //筛选选项列表
    private List<FilterLabel> labels;
    /**
     * 0 means derive the height from the anchor on every show; any other value is used as the
     * popup height in pixels.
     */
    private int popWindowHeight; //高度

    private FilterLabel selectLabel;
    private FilterLabelListener listener;

    private RecyclerView ryFilter;
    private FilterAdapter adapter;

    /**
     * Passes height 0, so the popup sizes itself to the space below the anchor.
     */
    public FilterDownPopWindow(final Activity context, final List<FilterLabel> labels,
                               final FilterLabelListener listener) {
        this(context, labels, listener, 0);
    }

    public FilterDownPopWindow(final Activity context, final List<FilterLabel> labels,
                               final FilterLabelListener listener, int height) {
        super(context);
        this.context=context;
        this.labels = labels;
        this.listener = listener;
        this.popWindowHeight = height;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_filter_window,null,false);
        ryFilter = view.findViewById(R.id.rv_recycler);

        //一定要在setOutsideTouchable(true)之前设置setBackgroundDrawable，能起到作用
        ColorDrawable colorDrawable = new ColorDrawable(0x66000000);
        this.setBackgroundDrawable(colorDrawable);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Taps on the root view outside the rows close the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Also runs for the dismissal triggered by a row tap, so a selection reports onCancel as
        // well as onSelect.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        adapter = new FilterAdapter();
        ryFilter.setLayoutManager(new LinearLayoutManager(context));
        ryFilter.setAdapter(adapter);
    }

    public void setSelectLabel(FilterLabel selectLabel) {
        this.selectLabel = selectLabel;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * The first label with an equal id wins; with no match the old selection stays and the list is
     * still redrawn. The id must not be null.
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
     * Toggles visibility. The anchor's screen position is read fresh on every show, so the popup
     * follows the anchor if it has moved since the last show.
     */
    public void showDialog(View v) {
        if (this.isShowing()) {
            this.dismiss();
        } else {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Example: screen height 1920, status bar 60, anchor top 200 and anchor height 100
            // give 1920 + 60 - 200 - 100 - 100 = 1580 pixels, with a further 100 pixels subtracted
            // at the end.
            if (popWindowHeight == 0) {
                setHeight(screenHeight(context) + getStatusBarHight(context) - location[1] - v.getHeight() - 100);
            } else {
                setHeight(popWindowHeight);
            }
            // NO_GRAVITY makes x and y offsets from the top left, so the popup's top edge sits on
            // the anchor's bottom edge.
            this.showAtLocation(v,Gravity.NO_GRAVITY,0,location[1]+v.getHeight());
        }
    }

    /**
     * Returns the height from getMetrics, which is the app-usable display size and may leave out
     * system bars.
     */
    public static int screenHeight(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        return height;
    }

    /**
     * 获得屏幕高度
     */
    public static int realScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 获得状态栏高度
     * @param activity 当前activity
     * @return 高度
     */
    public static int getStatusBarHight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = -1;
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }


    public interface FilterLabelListener {
        void onSelect(FilterLabel label);

        void onCancel();
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_filter,parent,false);
            FilterViewHolder holder = new FilterViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            FilterLabel label = labels.get(position);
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
                    // redraw clears the previous highlight. Without a listener the popup stays
                    // open and only the highlight moves.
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
