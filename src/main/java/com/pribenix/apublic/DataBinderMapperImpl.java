/*
 * Maps the module's one data binding layout, headview_student_info, to its generated binding
 * class. getDataBinder checks both the layout id and the root view's tag before building
 * HeadviewStudentInfoBindingImpl, and getLayoutId turns that tag back into the layout id.
 * Multi-root layouts and binding ids other than 0 have no mapping here.
 */
package com.pribenix.apublic;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribenix.apublic.databinding.HeadviewStudentInfoBindingImpl;

/**
 * The apublic module's data binding layouts, as the data binding compiler would map them: a layout
 * whose root carries the tag "layout/headview_student_info_0" gets a HeadviewStudentInfoBindingImpl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String TAG_HEADVIEW_STUDENT_INFO = "layout/headview_student_info_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Any other layout id gets null, not an exception; only a tag mismatch on this layout
        // throws.
        if (layoutId != R.layout.headview_student_info) return null;
        Object tag = view.getTag();
        // Calling equals on the constant handles an untagged root: a null tag fails the check and
        // throws IllegalArgumentException rather than NullPointerException.
        if (!TAG_HEADVIEW_STUDENT_INFO.equals(tag)) {
            throw new IllegalArgumentException("The tag for headview_student_info is invalid. Received: " + tag);
        }
        return new HeadviewStudentInfoBindingImpl(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return TAG_HEADVIEW_STUDENT_INFO.equals(tag) ? R.layout.headview_student_info : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only id 0 has a name, "_all"; every other id maps to null.
        return id == 0 ? "_all" : null;
    }
}
