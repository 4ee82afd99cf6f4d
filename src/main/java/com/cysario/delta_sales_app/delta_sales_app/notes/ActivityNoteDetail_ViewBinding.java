/*
 * Attaches ActivityNoteDetail's annotated view fields to the views with matching ids and clears
 * them again on unbind. The one-argument constructor searches the activity's whole window decor
 * view. unbind nulls each field and the stored target.
 */
package com.cysario.delta_sales_app.delta_sales_app.notes;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityNoteDetail_ViewBinding implements Unbinder {
  private ActivityNoteDetail target;

  public ActivityNoteDetail_ViewBinding(ActivityNoteDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityNoteDetail_ViewBinding(ActivityNoteDetail target, View source) {
    this.target = target;

    // Throws if a view with this id is missing or has another type, and uses the quoted field
    // description in the message.
    target.tvCompanyNameVal = Utils.findRequiredViewAsType(source, R.id.tvCompanyNameVal, "field 'tvCompanyNameVal'", TextView.class);
    target.tvAddressVal = Utils.findRequiredViewAsType(source, R.id.tvAddressVal, "field 'tvAddressVal'", TextView.class);
    target.tvNextDateVal = Utils.findRequiredViewAsType(source, R.id.tvNextDateVal, "field 'tvNextDateVal'", TextView.class);
    target.tvRemarkVal = Utils.findRequiredViewAsType(source, R.id.tvRemarkVal, "field 'tvRemarkVal'", TextView.class);
    target.cvAudio = Utils.findRequiredViewAsType(source, R.id.cv_audio, "field 'cvAudio'", CardView.class);
    target.cvImage = Utils.findRequiredViewAsType(source, R.id.cv_image, "field 'cvImage'", CardView.class);
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rvImages, "field 'rvImages'", RecyclerView.class);
    target.ivPlayStop = Utils.findRequiredViewAsType(source, R.id.iv_play_stop, "field 'ivPlayStop'", TextView.class);
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fabEdit, "field 'fabEdit'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    ActivityNoteDetail target = this.target;
    // Clearing the target first means a second unbind call fails here rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCompanyNameVal = null;
    target.tvAddressVal = null;
    target.tvNextDateVal = null;
    target.tvRemarkVal = null;
    target.cvAudio = null;
    target.cvImage = null;
    target.rvImages = null;
    target.ivPlayStop = null;
    target.fabEdit = null;
  }
}
