/*
 * Data-binding base class for the headview_student_info layout: it holds ten views of that layout
 * as final fields and offers static factories that either inflate the layout or bind an existing
 * view. The inflate and bind overloads without a component pass DataBindingUtil's default
 * component to the deprecated overloads. Those hand the layout resource to ViewDataBinding, which
 * builds the concrete HeadviewStudentInfoBindingImpl. That subclass fills the fields through the
 * protected constructor.
 */
package com.pribenix.apublic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribenix.apublic.R;

public abstract class HeadviewStudentInfoBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout cl1;

  @NonNull
  public final ConstraintLayout clHead;

  @NonNull
  public final LinearLayout llMore;

  @NonNull
  public final TextView tvClassName;

  @NonNull
  public final TextView tvClassTitle;

  @NonNull
  public final TextView tvEvaluate;

  @NonNull
  public final TextView tvHead;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStudentTitle;

  @NonNull
  public final TextView tvUpdate;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The fields are
   * assigned once here, in the order of the parameters, so a subclass must pass each view in the
   * matching position.
   */
  protected HeadviewStudentInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout cl1, ConstraintLayout clHead, LinearLayout llMore, TextView tvClassName,
      TextView tvClassTitle, TextView tvEvaluate, TextView tvHead, TextView tvName,
      TextView tvStudentTitle, TextView tvUpdate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cl1 = cl1;
    this.clHead = clHead;
    this.llMore = llMore;
    this.tvClassName = tvClassName;
    this.tvClassTitle = tvClassTitle;
    this.tvEvaluate = tvEvaluate;
    this.tvHead = tvHead;
    this.tvName = tvName;
    this.tvStudentTitle = tvStudentTitle;
    this.tvUpdate = tvUpdate;
  }

  @NonNull
  public static HeadviewStudentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeadviewStudentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // layout parameters and the caller must add the view itself.
    return ViewDataBinding.<HeadviewStudentInfoBinding>inflateInternal(inflater, R.layout.headview_student_info, root, attachToRoot, component);
  }

  @NonNull
  public static HeadviewStudentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeadviewStudentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the view is created detached and has no layout parameters
    // from a parent.
    return ViewDataBinding.<HeadviewStudentInfoBinding>inflateInternal(inflater, R.layout.headview_student_info, null, false, component);
  }

  public static HeadviewStudentInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeadviewStudentInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from headview_student_info. For other views,
    // ViewDataBinding.bind yields a binding of another type or none.
    return (HeadviewStudentInfoBinding)bind(component, view, R.layout.headview_student_info);
  }
}
