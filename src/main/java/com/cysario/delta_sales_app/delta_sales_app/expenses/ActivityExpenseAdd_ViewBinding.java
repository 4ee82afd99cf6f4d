/*
 * Binds the nine view fields of ActivityExpenseAdd to ids in its window's view tree and fails if a
 * view is missing or of the wrong type; unbind sets them back to null and throws if called a
 * second time.
 */
package com.cysario.delta_sales_app.delta_sales_app.expenses;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityExpenseAdd_ViewBinding implements Unbinder {
  private ActivityExpenseAdd target;

  public ActivityExpenseAdd_ViewBinding(ActivityExpenseAdd target) {
    // The decor view is searched, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityExpenseAdd_ViewBinding(ActivityExpenseAdd target, View source) {
    this.target = target;

    target.tvClientInfo = Utils.findRequiredViewAsType(source, R.id.tvClientInfo, "field 'tvClientInfo'", TextView.class);
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", EditText.class);
    target.etDate = Utils.findRequiredViewAsType(source, R.id.etDate, "field 'etDate'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
    target.ivOne = Utils.findRequiredViewAsType(source, R.id.ivOne, "field 'ivOne'", ImageView.class);
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rvImages, "field 'rvImages'", RecyclerView.class);
    // Field tvAddMore is read from id addMore, and the error text names the field, not the id, so
    // a rename on either side must keep this line and the layout in agreement.
    target.tvAddMore = Utils.findRequiredViewAsType(source, R.id.addMore, "field 'tvAddMore'", TextView.class);
    // ibCancelParty is bound as an ImageView, so the layout's view must be an ImageView or a
    // subclass such as ImageButton.
    target.ibCancelParty = Utils.findRequiredViewAsType(source, R.id.ibCancelParty, "field 'ibCancelParty'", ImageView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
  }

  @Override
  public void unbind() {
    ActivityExpenseAdd target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClientInfo = null;
    target.etAmount = null;
    target.etDate = null;
    target.etDescription = null;
    target.ivOne = null;
    target.rvImages = null;
    target.tvAddMore = null;
    target.ibCancelParty = null;
    target.btnAdd = null;
  }
}
