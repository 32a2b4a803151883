package com.pribenix.component.tagview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays tags out left to right in rows no wider than the tag width, starting a new row when the next
 * tag does not fit. A click reports the tag and its position; with a selected colour set, the
 * clicked tag's text takes that colour and the others go back to their own.
 */
public class TagView extends LinearLayout {
    private final List<Tag> tags = new ArrayList<>();
    private final List<TextView> tagViews = new ArrayList<>();
    private int tagWidth;
    private Integer selectedColor;
    private OnTagClickListener listener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public int getTagWidth() {
        return tagWidth;
    }

    /** The width in pixels the rows may use; 0 uses the screen's width. */
    public void setTagWidth(int tagWidth) {
        this.tagWidth = tagWidth;
        drawTags();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /** Adds tags after those shown when append is true, else shows only these. */
    public void addTags(List<Tag> newTags, boolean append) {
        if (!append) tags.clear();
        tags.addAll(newTags);
        drawTags();
    }

    public void removeAllTags() {
        tags.clear();
        drawTags();
    }

    private void drawTags() {
        removeAllViews();
        tagViews.clear();
        int maxWidth = tagWidth > 0 ? tagWidth : ResolutionUtil.getScreenWidth(getContext());
        int padH = ResolutionUtil.dpToPx(getContext(), 8f);
        int padV = ResolutionUtil.dpToPx(getContext(), 4f);
        int margin = ResolutionUtil.dpToPx(getContext(), 5f);
        LinearLayout row = null;
        int rowWidth = 0;
        Paint paint = new Paint();
        for (int i = 0; i < tags.size(); i++) {
            final Tag tag = tags.get(i);
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(tag.text);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
            tv.setTextColor(tag.tagTextColor);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setPadding(padH, padV, padH, padV);
            if (tag.background != null) {
                tv.setBackground(tag.background.getConstantState() != null
                        ? tag.background.getConstantState().newDrawable() : tag.background);
            }
            tv.setOnClickListener(v -> onTagClicked(position));
            paint.setTextSize(tv.getTextSize());
            int width = (int) paint.measureText(tag.text == null ? "" : tag.text) + 2 * padH + margin;
            if (row == null || (rowWidth > 0 && rowWidth + width > maxWidth)) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                rowWidth = 0;
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, margin, margin, 0);
            row.addView(tv, lp);
            rowWidth += width;
            tagViews.add(tv);
        }
    }

    private void onTagClicked(int position) {
        if (selectedColor != null) {
            for (int i = 0; i < tagViews.size(); i++) {
                tagViews.get(i).setTextColor(i == position ? selectedColor : tags.get(i).tagTextColor);
            }
        }
        if (listener != null) listener.onTagClick(position, tags.get(position));
    }
}
