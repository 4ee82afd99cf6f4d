/*
 * Looks up the five view fields of FragmentClientMeeting in an inflated view by id. Each lookup
 * throws if the view is missing or of another type. unbind nulls the same fields and throws if
 * called a second time.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FragmentClientMeeting_ViewBinding implements Unbinder {
  private FragmentClientMeeting target;

  public FragmentClientMeeting_ViewBinding(FragmentClientMeeting target, View source) {
    this.target = target;

    target.srlMeeting = Utils.findRequiredViewAsType(source, R.id.srlMeeting, "field 'srlMeeting'", NestedScrollView.class);
    target.rvMeeting = Utils.findRequiredViewAsType(source, R.id.rvMeeting, "field 'rvMeeting'", RecyclerView.class);
    target.fabNew = Utils.findRequiredViewAsType(source, R.id.fabNew, "field 'fabNew'", FloatingActionButton.class);
    target.notesSwitch = Utils.findRequiredViewAsType(source, R.id.notesSwitch, "field 'notesSwitch'", Switch.class);
    // The layout id "button" is bound to the field myButton.
    target.myButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'myButton'", Button.class);
  }

  @Override
  public void unbind() {
    FragmentClientMeeting target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlMeeting = null;
    target.rvMeeting = null;
    target.fabNew = null;
    target.notesSwitch = null;
    target.myButton = null;
  }
}
