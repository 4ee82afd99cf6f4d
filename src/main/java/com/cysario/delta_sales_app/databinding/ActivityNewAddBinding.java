/*
 * Exposes typed, final references to the views of the activity_new_add layout. These include
 * editable text fields, two spinners, a checkbox, an image button and two buttons. Static
 * factories inflate that layout or bind a view already inflated from it. All factories end in
 * ViewDataBinding's inflateInternal or bind with that layout id, and the concrete subclass fills
 * the fields through the protected constructor.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Abstract, so instances are obtained from inflate or bind rather than built directly.
 */
public abstract class ActivityNewAddBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btNewTaskCancel;

  @NonNull
  public final Button btnAddTask;

  @NonNull
  public final CheckBox cbIsCompleted;

  @NonNull
  public final EditText etNewTaskDescription;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageButton ibCancelParty;

  @NonNull
  public final LinearLayout llClient;

  @NonNull
  public final Spinner spinPriority;

  @NonNull
  public final Spinner spinTypes;

  @NonNull
  public final TextInputLayout tilTitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAssignedTo;

  @NonNull
  public final TextView tvAssignedToVal;

  /**
   * tvDateTime and tvDuration are typed EditText, not TextView, despite the tv prefix, so code can
   * read and set editable text on them just as with etTitle.
   */
  @NonNull
  public final EditText tvDateTime;

  @NonNull
  public final EditText tvDuration;

  @NonNull
  public final TextView tvLinkto;

  @NonNull
  public final TextView tvNewTaskListchoose;

  @NonNull
  public final TextView tvNewTaskPriority;

  @NonNull
  public final TextView tvNewTaskPriorityStr;

  @NonNull
  public final TextView tvPartyName;

  @NonNull
  public final TextView tvPriority;

  /**
   * Twenty-two views arrive by position. Several adjacent parameters share a type, such as
   * btNewTaskCancel and btnAddTask or spinPriority and spinTypes, so a subclass that swaps them
   * still compiles but binds the fields to the wrong widgets.
   */
  protected ActivityNewAddBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, Button btNewTaskCancel, Button btnAddTask, CheckBox cbIsCompleted,
      EditText etNewTaskDescription, EditText etTitle, ImageButton ibCancelParty,
      LinearLayout llClient, Spinner spinPriority, Spinner spinTypes, TextInputLayout tilTitle,
      Toolbar toolbar, TextView tvAssignedTo, TextView tvAssignedToVal, EditText tvDateTime,
      EditText tvDuration, TextView tvLinkto, TextView tvNewTaskListchoose,
      TextView tvNewTaskPriority, TextView tvNewTaskPriorityStr, TextView tvPartyName,
      TextView tvPriority) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btNewTaskCancel = btNewTaskCancel;
    this.btnAddTask = btnAddTask;
    this.cbIsCompleted = cbIsCompleted;
    this.etNewTaskDescription = etNewTaskDescription;
    this.etTitle = etTitle;
    this.ibCancelParty = ibCancelParty;
    this.llClient = llClient;
    this.spinPriority = spinPriority;
    this.spinTypes = spinTypes;
    this.tilTitle = tilTitle;
    this.toolbar = toolbar;
    this.tvAssignedTo = tvAssignedTo;
    this.tvAssignedToVal = tvAssignedToVal;
    this.tvDateTime = tvDateTime;
    this.tvDuration = tvDuration;
    this.tvLinkto = tvLinkto;
    this.tvNewTaskListchoose = tvNewTaskListchoose;
    this.tvNewTaskPriority = tvNewTaskPriority;
    this.tvNewTaskPriorityStr = tvNewTaskPriorityStr;
    this.tvPartyName = tvPartyName;
    this.tvPriority = tvPriority;
  }

  @NonNull
  public static ActivityNewAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot false, root only supplies layout params for
    // the inflated root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_new_add and returns the binding the library maps to it.
    return ViewDataBinding.<ActivityNewAddBinding>inflateInternal(inflater, R.layout.activity_new_add, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, again using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned root is in no hierarchy until the
    // caller adds it.
    return ViewDataBinding.<ActivityNewAddBinding>inflateInternal(inflater, R.layout.activity_new_add, null, false, component);
  }

  public static ActivityNewAddBinding bind(@NonNull View view) {
    // Meant for a view already inflated from activity_new_add, since the lookup uses that layout
    // id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNewAddBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid because the library maps this layout id to this subclass.
    return (ActivityNewAddBinding)bind(component, view, R.layout.activity_new_add);
  }
}
