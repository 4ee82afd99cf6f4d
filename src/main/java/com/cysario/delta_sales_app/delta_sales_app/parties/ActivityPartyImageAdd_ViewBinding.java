/*
 * Connects the five view fields of ActivityPartyImageAdd to their layout ids and clears them again
 * on unbind.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityPartyImageAdd_ViewBinding implements Unbinder {
  private ActivityPartyImageAdd target;

  /**
   * Uses the activity window's decor view as the root for the lookups.
   */
  public ActivityPartyImageAdd_ViewBinding(ActivityPartyImageAdd target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or the view has the wrong type, and the message names
   * the field.
   */
  public ActivityPartyImageAdd_ViewBinding(ActivityPartyImageAdd target, View source) {
    this.target = target;

    target.imageViewAdd = Utils.findRequiredViewAsType(source, R.id.ivOne, "field 'imageViewAdd'", ImageView.class);
    target.textViewAddMore = Utils.findRequiredViewAsType(source, R.id.tv_add_more, "field 'textViewAddMore'", TextView.class);
    target.buttonSubmit = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'buttonSubmit'", Button.class);
    target.recyclerViewImages = Utils.findRequiredViewAsType(source, R.id.rvImages, "field 'recyclerViewImages'", RecyclerView.class);
    target.buttonCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'buttonCancel'", Button.class);
  }

  /**
   * Clears the target before the fields, so a second call throws instead of clearing twice.
   */
  @Override
  public void unbind() {
    ActivityPartyImageAdd target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewAdd = null;
    target.textViewAddMore = null;
    target.buttonSubmit = null;
    target.recyclerViewImages = null;
    target.buttonCancel = null;
  }
}
