package com.pribenix.component.tagview;

import android.graphics.drawable.Drawable;

/**
 * One label in a {@link TagView}: its text, the key the owner identifies it by, and how it looks.
 */
public class Tag {
    public String key = "";
    public String text;
    /** In sp. */
    public float tagTextSize = 14f;
    public int tagTextColor = 0xff333333;
    /** Null draws no background. */
    public Drawable background;

    public Tag(String text) {
        this.text = text;
    }
}
