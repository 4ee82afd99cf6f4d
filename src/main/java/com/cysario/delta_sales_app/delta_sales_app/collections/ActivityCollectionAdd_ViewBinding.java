/*
 * Looks up the views of the collection-entry screen by resource id and stores each one in a field
 * of ActivityCollectionAdd, then clears those fields again on unbind. The constructors do all the
 * lookups in one pass. unbind() reverses them exactly once, and the shared target field records
 * whether that has already happened.
 */
package com.cysario.delta_sales_app.delta_sales_app.collections;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivityCollectionAdd_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields are filled in. It stays non-null until unbind() runs, and
   * unbind() uses the null value to detect a repeated call.
   */
  private ActivityCollectionAdd target;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set.
   * Otherwise the required lookups below cannot find their ids.
   */
  public ActivityCollectionAdd_ViewBinding(ActivityCollectionAdd target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup requires its view to exist under the given id with a compatible type. The quoted
   * field name only identifies the field in the failure message, so one missing id stops the whole
   * binding.
   */
  public ActivityCollectionAdd_ViewBinding(ActivityCollectionAdd target, View source) {
    this.target = target;

    target.tvClientInfo = Utils.findRequiredViewAsType(source, R.id.tvClientInfo,
        "field 'tvClientInfo'", TextView.class);
    target.etPaymentReceived = Utils.findRequiredViewAsType(source, R.id.etPaymentReceived,
        "field 'etPaymentReceived'", EditText.class);
    target.etDuePayment = Utils.findRequiredViewAsType(source, R.id.etDuePayment,
        "field 'etDuePayment'", EditText.class);
    target.etPaymentDate = Utils.findRequiredViewAsType(source, R.id.etPaymentDate,
        "field 'etPaymentDate'", EditText.class);
    target.etNextDate = Utils.findRequiredViewAsType(source, R.id.etNextDate, "field 'etNextDate'", EditText.class);
    target.spinPaymentMethod = Utils.findRequiredViewAsType(source, R.id.spinPaymentMethod,
        "field 'spinPaymentMethod'", Spinner.class);
    target.tilChequeNumber = Utils.findRequiredViewAsType(source, R.id.tilChequeNumber,
        "field 'tilChequeNumber'", TextInputLayout.class);
    target.tilChequeDate = Utils.findRequiredViewAsType(source, R.id.tilChequeDate,
        "field 'tilChequeDate'", TextInputLayout.class);
    target.etChequeNumber = Utils.findRequiredViewAsType(source, R.id.etChequeNumber,
        "field 'etChequeNumber'", EditText.class);
    target.etChequeDate = Utils.findRequiredViewAsType(source, R.id.etChequeDate,
        "field 'etChequeDate'", EditText.class);
    target.spinBank = Utils.findRequiredViewAsType(source, R.id.spinBank, "field 'spinBank'",
        Spinner.class);
    target.etPaymentNote = Utils.findRequiredViewAsType(source, R.id.etPaymentNote, "field 'etPaymentNote'",
            EditText.class);
    target.ivOne = Utils.findRequiredViewAsType(source, R.id.ivOne, "field 'ivOne'", ImageView.class);
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rvImages, "field 'rvImages'",
            RecyclerView.class);
    // The field name does not follow its id here: tvAddMore is bound to R.id.addMore, so renaming
    // either side means updating this lookup.
    target.tvAddMore = Utils.findRequiredViewAsType(source, R.id.addMore, "field 'tvAddMore'", TextView.class);
    target.btnAddCollection = Utils.findRequiredViewAsType(source, R.id.btnAddCollection, "field 'btnAddCollection'",
            Button.class);
    target.clBankHolder = Utils.findRequiredViewAsType(source, R.id.clBankHolder, "field 'clBankHolder'",
            ConstraintLayout.class);
    target.clChequeStatus = Utils.findRequiredViewAsType(source, R.id.clChequeStatus, "field 'clChequeStatus'",
            ConstraintLayout.class);
    target.spinChequeStatus = Utils.findRequiredViewAsType(source, R.id.spinChequeStatus,
            "field 'spinChequeStatus'", Spinner.class);

    // These balance views use snake_case ids, unlike the camelCase ids above. Each field is
    // matched to its id explicitly rather than by naming pattern.
    target.llClientBalance = Utils.findRequiredViewAsType(source, R.id.ll_client_balance,
            "field 'llClientBalance'", LinearLayout.class);
    target.tvCreditLimit = Utils.findRequiredViewAsType(source, R.id.tv_credit_limit,
            "field 'tvCreditLimit'", TextView.class);
    target.tvOSAmount = Utils.findRequiredViewAsType(source, R.id.tv_os_amount,
            "field 'tvOSAmount'", TextView.class);
    target.tvDueAmount = Utils.findRequiredViewAsType(source, R.id.tv_due_amount,
            "field 'tvDueAmount'", TextView.class);

  }

  /**
   * Drops every view reference taken in the constructor so the activity no longer holds those
   * views after teardown.
   */
  @Override
  public void unbind() {
    ActivityCollectionAdd target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The shared field is cleared before the activity's fields, so any later unbind() reaches the
    // check above even though the loop-free clearing below uses the local copy.
    this.target = null;

    // Clears the fields in the same set the constructor assigned. Any field added there must also
    // be nulled here, or its view stays referenced.
    target.tvClientInfo = null;
    target.etPaymentReceived = null;
    target.etDuePayment = null;
    target.etPaymentDate = null;
    target.etNextDate = null;
    target.spinPaymentMethod = null;
    target.tilChequeNumber = null;
    target.tilChequeDate = null;
    target.etChequeNumber = null;
    target.etChequeDate = null;
    target.spinBank = null;
    target.etPaymentNote = null;
    target.ivOne = null;
    target.rvImages = null;
    target.tvAddMore = null;
    target.btnAddCollection = null;
    target.clBankHolder = null;
    target.clChequeStatus = null;
    target.spinChequeStatus = null;
    target.llClientBalance = null;
    target.tvCreditLimit = null;
    target.tvOSAmount = null;
    target.tvDueAmount = null;
  }
}
