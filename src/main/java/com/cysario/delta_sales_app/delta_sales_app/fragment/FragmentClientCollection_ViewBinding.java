/*
 * Connects FragmentClientCollection's @BindView fields to the inflated layout: the constructor
 * looks up each id in the source view and assigns it to the matching field, failing if a view is
 * missing or has the wrong type. unbind sets those fields to null again.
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

public class FragmentClientCollection_ViewBinding implements Unbinder {
  private FragmentClientCollection target;

  public FragmentClientCollection_ViewBinding(FragmentClientCollection target, View source) {
    this.target = target;

    // R.id.button is stored in the field myButton; the other ids share their field names.
    target.srlCollection = Utils.findRequiredViewAsType(source, R.id.srlCollection, "field 'srlCollection'", NestedScrollView.class);
    target.rvCollection = Utils.findRequiredViewAsType(source, R.id.rvCollection, "field 'rvCollection'", RecyclerView.class);
    target.fabNew = Utils.findRequiredViewAsType(source, R.id.fabNew, "field 'fabNew'", FloatingActionButton.class);
    target.collectionSwitch = Utils.findRequiredViewAsType(source, R.id.collectionSwitch, "field 'collectionSwitch'", Switch.class);
    target.myButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'myButton'", Button.class);
  }

  @Override
  public void unbind() {
    FragmentClientCollection target = this.target;
    // The target is cleared on the first unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlCollection = null;
    target.rvCollection = null;
    target.fabNew = null;
    target.collectionSwitch = null;
    target.myButton = null;
  }
}
