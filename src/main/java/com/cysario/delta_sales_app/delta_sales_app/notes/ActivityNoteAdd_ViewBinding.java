/*
 * Connects the add-note screen's client info text, date, location and remark inputs, image list,
 * audio indicator, two image views, add button and add-more text to fields of an ActivityNoteAdd.
 * unbind nulls them all. The one-argument constructor searches the activity's window decor view,
 * so the layout must already be set. Each lookup throws if its view is missing or of the wrong
 * type, and unbind works only once.
 */
package com.cysario.delta_sales_app.delta_sales_app.notes;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityNoteAdd_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and the check in unbind relies on that.
   */
  private ActivityNoteAdd target;

  public ActivityNoteAdd_ViewBinding(ActivityNoteAdd target) {
    // Delegates with the decor view as the root under which every id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityNoteAdd_ViewBinding(ActivityNoteAdd target, View source) {
    this.target = target;

    target.tvClientInfo = Utils.findRequiredViewAsType(source, R.id.tvClientInfo, "field 'tvClientInfo'", TextView.class);
    target.etDateTime = Utils.findRequiredViewAsType(source, R.id.etDateTime, "field 'etDateTime'", EditText.class);
    target.etLocation = Utils.findRequiredViewAsType(source, R.id.etLocation, "field 'etLocation'", EditText.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.etRemark, "field 'etRemark'", EditText.class);
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rvImages, "field 'rvImages'", RecyclerView.class);
    // findRequiredView returns a plain View with no type check, so this field can hold any kind of
    // view.
    target.audioSelectedIndicator = Utils.findRequiredView(source, R.id.audio_selected_indicator, "field 'audioSelectedIndicator'");
    target.ivOne = Utils.findRequiredViewAsType(source, R.id.ivOne, "field 'ivOne'", ImageView.class);
    target.ivAudio = Utils.findRequiredViewAsType(source, R.id.ivAudio, "field 'ivAudio'", ImageView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
    // The field tvAddMore is bound to the id R.id.addMore.
    target.tvAddMore = Utils.findRequiredViewAsType(source, R.id.addMore, "field 'tvAddMore'", TextView.class);
  }

  @Override
  public void unbind() {
    // The reference is cleared before the fields, so calling unbind a second time throws instead
    // of repeating the clearing.
    ActivityNoteAdd target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClientInfo = null;
    target.etDateTime = null;
    target.etLocation = null;
    target.etRemark = null;
    target.rvImages = null;
    target.audioSelectedIndicator = null;
    target.ivOne = null;
    target.ivAudio = null;
    target.btnAdd = null;
    target.tvAddMore = null;
  }
}
