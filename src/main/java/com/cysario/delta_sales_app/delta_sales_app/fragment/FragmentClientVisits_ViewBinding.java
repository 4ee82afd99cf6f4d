/*
 * Binds six views of a FragmentClientVisits layout into that fragment's fields by resource id, and
 * clears them again on unbind.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FragmentClientVisits_ViewBinding implements Unbinder {
  private FragmentClientVisits target;

  /**
   * Each lookup fails with the quoted field name in its message if the id is missing or the view
   * has a different type.
   */
  public FragmentClientVisits_ViewBinding(FragmentClientVisits target, View source) {
    this.target = target;

    target.srlVisits = Utils.findRequiredViewAsType(source, R.id.srlVisits, "field 'srlVisits'", NestedScrollView.class);
    target.rvVisits = Utils.findRequiredViewAsType(source, R.id.rvVisits, "field 'rvVisits'", RecyclerView.class);
    target.fabNew = Utils.findRequiredViewAsType(source, R.id.fabNew, "field 'fabNew'", FloatingActionButton.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    // The field name and the id differ here: myButton is bound from R.id.button.
    target.myButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'myButton'", Button.class);
    target.visitSwitch = Utils.findRequiredViewAsType(source, R.id.visitSwitch, "field 'visitSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    FragmentClientVisits target = this.target;
    // A second unbind call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlVisits = null;
    target.rvVisits = null;
    target.fabNew = null;
    target.progress_bar = null;
    target.myButton = null;
    target.visitSwitch = null;
  }
}
