/*
 * Callback that TagView fires with a clicked tag and its position.
 */
package com.pribenix.component.tagview;

public interface OnTagClickListener {
    void onTagClick(int position, Tag tag);
}
