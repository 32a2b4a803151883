/*
 * ListView adapter in which each row shows a second-level category name and its third-level
 * children as tags in a TagView. Tapping a tag sends the child's id and name to CategoryListener.
 * Each row view is inflated once and then reused through a ViewHolder kept in the view's tag. The
 * tag width, click listener and optional selected colour are set only when a view is first
 * created. Rows whose category is null or has no children are blanked.
 */
package com.pribenix.apublic.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.pribenix.apublic.R;
import com.pribenix.base.bean.SecondCate;
import com.pribenix.base.bean.ThirtyCate;
import com.pribenix.component.tagview.OnTagClickListener;
import com.pribenix.component.tagview.ResolutionUtil;
import com.pribenix.component.tagview.Tag;
import com.pribenix.component.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

public class RightAdapter extends BaseAdapter {
    /**
     * The constructors and update copy entries into this list instead of keeping the caller's
     * list.
     */
    private List<SecondCate> categories = new ArrayList<>();
    private Context context;
    private CategoryListener listener;
    private int selectIndex = -1;
    private boolean isUpdate = false;
    private boolean canLabelSelected;
    public RightAdapter(Context context, List<SecondCate> categories, CategoryListener listener) {
        this.context = context;
        if (null != categories) {
            this.categories.addAll(categories);
        }
        this.listener = listener;
    }

    public RightAdapter(Context context, List<SecondCate> categories, CategoryListener listener, boolean canLabelSelected) {
        this.context = context;
        if (null != categories) {
            this.categories.addAll(categories);
        }
        this.listener = listener;
        this.canLabelSelected = canLabelSelected;
    }

    public void update(List<SecondCate> categories) {
        isUpdate = true;
        this.categories.clear();
        if (null != categories) {
            this.categories.addAll(categories);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No row object is exposed. Callers of getItem get null, and getItemId returns 0 for every
        // row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            // Inflated without a parent, so the root attributes of the row layout get no parent
            // layout parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_list_right, null);
            holder = new ViewHolder();
            holder.tvCategoryName = convertView.findViewById(R.id.tvSecondCategoryName);
            holder.tgvCategories = convertView.findViewById(R.id.tgvCategories);
            convertView.setTag(holder);
            //设置二级标签宽度
            int tagWidth = ResolutionUtil.getScreenWidth(context) - ResolutionUtil.dpToPx(context,100f) - ResolutionUtil.dpToPx(context,32f);
            holder.tgvCategories.setTagWidth(tagWidth);
            holder.tgvCategories.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onTagClick(int position, Tag tag) {
                    if (null != listener) {
                        // tag.key holds the third-level category id assigned when the tags are
                        // built below.
                        listener.onCategorySelected(tag.key,tag.text);
                    }
                }
            });
            if (canLabelSelected) {
                // The selected colour is set only when canLabelSelected is true. Otherwise the
                // TagView keeps its own default.
                holder.tgvCategories.setSelectedColor(0xFF5E97FE);
            }
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 0;
            }
        });

        SecondCate secondCate = categories.get(position);
        // A row is filled only when the category exists and has at least one child.
        if (null != secondCate && null != secondCate.getSon_cats() && secondCate.getSon_cats().size() > 0) {
            holder.tvCategoryName.setText(secondCate.getCategory_name());
            List<Tag> tags = new ArrayList<>();
            List<ThirtyCate> son_cats = secondCate.getSon_cats();
            if (son_cats.size() > 0) {
                for (int i = 0;i<son_cats.size();i++) {
                    ThirtyCate thirtyCate = son_cats.get(i);
                    Tag tag = new Tag(thirtyCate.getCategory_name());
                    // Each tag keeps the child's id as its key so the click listener can report
                    // it.
                    tag.key = thirtyCate.getId();
                    tag.tagTextSize = 12f;
                    tag.tagTextColor = 0xff666666;
                    tag.background = context.getDrawable(R.drawable.shape_line_categories);
                    tags.add(tag);
                }
            }
            holder.tgvCategories.addTags(tags,false);
        } else {
            holder.tvCategoryName.setText("");
            // A reused row view may still hold an earlier category's tags and name, so both are
            // cleared here.
            holder.tgvCategories.removeAllTags();
        }
        return convertView;
    }

    private static class ViewHolder {
        public ImageView ivCategory;
        public TextView tvCategoryName;
        public TagView tgvCategories;
    }
}
