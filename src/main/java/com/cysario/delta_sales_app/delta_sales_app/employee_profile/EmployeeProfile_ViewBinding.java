/*
 * Fills the profile screen's widget fields from its layout. The constructor looks up each view by
 * ID under a root view and assigns it, throwing if the view is missing or of another type. unbind
 * clears the stored target, then sets every one of the eight fields to null. This order means a
 * second unbind throws instead of clearing the fields again.
 */
package com.cysario.delta_sales_app.delta_sales_app.employee_profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

public class EmployeeProfile_ViewBinding implements Unbinder {
  private EmployeeProfile target;

  public EmployeeProfile_ViewBinding(EmployeeProfile target) {
    // Searches the whole window content from the decor view, which holds the layout set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public EmployeeProfile_ViewBinding(EmployeeProfile target, View source) {
    this.target = target;

    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", ImageView.class);
    target.updateProfile = Utils.findRequiredViewAsType(source, R.id.updateProfile, "field 'updateProfile'", Button.class);
    target.empNameVal = Utils.findRequiredViewAsType(source, R.id.empNameVal, "field 'empNameVal'", TextView.class);
    target.empEmailVal = Utils.findRequiredViewAsType(source, R.id.empEmailVal, "field 'empEmailVal'", TextView.class);
    target.empNumberVal = Utils.findRequiredViewAsType(source, R.id.empNumberVal, "field 'empNumberVal'", TextView.class);
    target.empSuperiorVal = Utils.findRequiredViewAsType(source, R.id.empSuperiorVal, "field 'empSuperiorVal'", TextView.class);
    target.updatePasswordBtn = Utils.findRequiredViewAsType(source, R.id.updatePasswordBtn, "field 'updatePasswordBtn'", TextView.class);
    // The layout ID is empDOBVal while the field is named etEmpDOBVal; the description string uses
    // the field name so a lookup error points at the right field.
    target.etEmpDOBVal = Utils.findRequiredViewAsType(source, R.id.empDOBVal, "field 'etEmpDOBVal'", TextView.class);
  }

  @Override
  public void unbind() {
    EmployeeProfile target = this.target;
    // A second call finds target already null and throws, so the bindings are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.updateProfile = null;
    target.empNameVal = null;
    target.empEmailVal = null;
    target.empNumberVal = null;
    target.empSuperiorVal = null;
    target.updatePasswordBtn = null;
    target.etEmpDOBVal = null;
  }
}
