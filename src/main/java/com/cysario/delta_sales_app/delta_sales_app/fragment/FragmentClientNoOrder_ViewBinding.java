/*
 * Attaches six views from the client no-order screen's layout to fields of FragmentClientNoOrder
 * by resource id, then clears them again. The constructor must get an inflated view that holds
 * every id, because each lookup is required. unbind then sets the same six fields back to null,
 * and it can succeed only once.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FragmentClientNoOrder_ViewBinding implements Unbinder {
  /**
   * Holds the fragment that owns the fields. It becomes null once unbind has run, which is how a
   * repeat call is detected.
   */
  private FragmentClientNoOrder target;

  public FragmentClientNoOrder_ViewBinding(FragmentClientNoOrder target, View source) {
    this.target = target;

    // Each lookup throws at once if source lacks the id or the view is not of the given class. The
    // quoted text names the field in that error.
    target.srlOrder = Utils.findRequiredViewAsType(source, R.id.srlOrder, "field 'srlOrder'", NestedScrollView.class);
    target.rvOrder = Utils.findRequiredViewAsType(source, R.id.rvOrder, "field 'rvOrder'", RecyclerView.class);
    target.fabNew = Utils.findRequiredViewAsType(source, R.id.fabNew, "field 'fabNew'", FloatingActionButton.class);
    target.layout_progress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layout_progress'", LinearLayout.class);
    target.no_orderSwitch = Utils.findRequiredViewAsType(source, R.id.no_orderSwitch, "field 'no_orderSwitch'", Switch.class);
    // The layout id button feeds the field myButton, so renaming either one leaves the other
    // unchanged.
    target.myButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'myButton'", Button.class);
  }

  @Override
  public void unbind() {
    FragmentClientNoOrder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind fails the check above.
    this.target = null;

    target.srlOrder = null;
    target.rvOrder = null;
    target.fabNew = null;
    target.layout_progress = null;
    target.no_orderSwitch = null;
    target.myButton = null;
  }
}
