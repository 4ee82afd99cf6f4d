/*
 * Attaches six views from the client order screen's layout to fields of FragmentClientOrder by
 * resource id, then clears them again. Every lookup is required, so the layout passed in must
 * contain all six ids. unbind sets the same fields back to null and can succeed only once.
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

public class FragmentClientOrder_ViewBinding implements Unbinder {
  /**
   * Holds the fragment that owns the fields. It is null after unbind, which is how a repeat call
   * is detected.
   */
  private FragmentClientOrder target;

  public FragmentClientOrder_ViewBinding(FragmentClientOrder target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view has another class. The quoted text
    // names the field in that error.
    target.srlOrder = Utils.findRequiredViewAsType(source, R.id.srlOrder, "field 'srlOrder'", NestedScrollView.class);
    target.rvOrder = Utils.findRequiredViewAsType(source, R.id.rvOrder, "field 'rvOrder'", RecyclerView.class);
    target.fabNew = Utils.findRequiredViewAsType(source, R.id.fabNew, "field 'fabNew'", FloatingActionButton.class);
    // The field fetchingMsg reads the layout id layout_progress, so the two names differ here.
    target.fetchingMsg = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'fetchingMsg'", LinearLayout.class);
    target.orderSwitch = Utils.findRequiredViewAsType(source, R.id.orderSwitch, "field 'orderSwitch'", Switch.class);
    target.myButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'myButton'", Button.class);
  }

  @Override
  public void unbind() {
    FragmentClientOrder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind fails the check above.
    this.target = null;

    target.srlOrder = null;
    target.rvOrder = null;
    target.fabNew = null;
    target.fetchingMsg = null;
    target.orderSwitch = null;
    target.myButton = null;
  }
}
