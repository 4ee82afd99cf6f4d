/*
 * Fills the change-password screen's widget fields from its layout. The constructor looks up each
 * view by ID under a root view and assigns it to the matching field. Each lookup throws if the
 * view is missing or of another type. unbind sets every field to null and can run only once.
 */
package com.cysario.delta_sales_app.delta_sales_app.employee_profile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class ActivityChangePassword_ViewBinding implements Unbinder {
  private ActivityChangePassword target;

  public ActivityChangePassword_ViewBinding(ActivityChangePassword target) {
    // Uses the window's decor view as root, so the whole content set by setContentView is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityChangePassword_ViewBinding(ActivityChangePassword target, View source) {
    this.target = target;

    target.etOldPassword = Utils.findRequiredViewAsType(source, R.id.etOldPassword, "field 'etOldPassword'", EditText.class);
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.etNewPassword, "field 'etNewPassword'", EditText.class);
    target.getEtNewPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.etNewPasswordConfirm, "field 'getEtNewPasswordConfirm'", EditText.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", Button.class);
  }

  @Override
  public void unbind() {
    ActivityChangePassword target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etOldPassword = null;
    target.etNewPassword = null;
    target.getEtNewPasswordConfirm = null;
    target.btnDone = null;
  }
}
