/*
 * Binds the views of an ActivityTarget screen to that activity's fields by resource id, and later
 * clears those fields again. A constructor looks up each id under a root view and stores the typed
 * result straight into a field of the activity, so the fields can be package-visible rather than
 * read through getters. unbind must be called at most once after construction: it nulls the same
 * fields and then refuses any further call. Any field added to or removed from the activity's
 * layout needs a matching lookup here and a matching null in unbind, or the two halves drift
 * apart.
 */
package com.cysario.delta_sales_app.delta_sales_app.target;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * Implements ButterKnife's Unbinder, so the holder of this object only needs the interface to
 * release the bindings. No view references are kept here; every view lives in the activity's
 * fields.
 */
public class ActivityTarget_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call; unbind uses the null value as its
   * "already cleared" marker.
   */
  private ActivityTarget target;

  /**
   * Convenience path for an activity: it searches the window's decor view, which contains the
   * inflated content layout. The layout carrying these ids must already be set on the window, or
   * the first required lookup fails.
   */
  public ActivityTarget_ViewBinding(ActivityTarget target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The lookups run in sequence on the calling thread, and each one can throw, so a single missing
   * or mistyped view stops construction. Fields bound before the failure stay assigned on the
   * target.
   */
  public ActivityTarget_ViewBinding(ActivityTarget target, View source) {
    this.target = target;

    // findRequiredViewAsType searches source for the id, throws IllegalStateException naming the
    // quoted field if it is absent, and casts to the given class. These first fourteen TextViews
    // are unprefixed label and value pairs: order, collection, visits, golden call, total calls,
    // order amount and collection amount.
    target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tvOrder, "field 'tvOrder'", TextView.class);
    target.tvOrderVal = Utils.findRequiredViewAsType(source, R.id.tvOrderVal, "field 'tvOrderVal'", TextView.class);
    target.tvCollection = Utils.findRequiredViewAsType(source, R.id.tvCollection, "field 'tvCollection'", TextView.class);
    target.tvCollectionVal = Utils.findRequiredViewAsType(source, R.id.tvCollectionVal, "field 'tvCollectionVal'", TextView.class);
    target.tvVisits = Utils.findRequiredViewAsType(source, R.id.tvVisits, "field 'tvVisits'", TextView.class);
    target.tvVisitVal = Utils.findRequiredViewAsType(source, R.id.tvVisitVal, "field 'tvVisitVal'", TextView.class);
    target.tvGoldenCall = Utils.findRequiredViewAsType(source, R.id.tvGoldenCall, "field 'tvGoldenCall'", TextView.class);
    target.tvGoldenCallVal = Utils.findRequiredViewAsType(source, R.id.tvGoldenCallVal, "field 'tvGoldenCallVal'", TextView.class);
    target.tvTotalCalls = Utils.findRequiredViewAsType(source, R.id.tvTotalCalls, "field 'tvTotalCalls'", TextView.class);
    target.tvTotalCallVal = Utils.findRequiredViewAsType(source, R.id.tvTotalCallVal, "field 'tvTotalCallVal'", TextView.class);
    target.tvOrderAmt = Utils.findRequiredViewAsType(source, R.id.tvOrderAmt, "field 'tvOrderAmt'", TextView.class);
    target.tvOrderAmountVal = Utils.findRequiredViewAsType(source, R.id.tvOrderAmountVal, "field 'tvOrderAmountVal'", TextView.class);
    target.tvCollectionAmt = Utils.findRequiredViewAsType(source, R.id.tvCollectionAmt, "field 'tvCollectionAmt'", TextView.class);
    target.tvCollectionAmtVal = Utils.findRequiredViewAsType(source, R.id.tvCollectionAmtVal, "field 'tvCollectionAmtVal'", TextView.class);
    // A second set of the same fourteen label and value views, with the field and id names
    // prefixed by T. The layout must hold every one of these ids as a TextView, or the cast inside
    // the lookup fails.
    target.tvTOrder = Utils.findRequiredViewAsType(source, R.id.tvTOrder, "field 'tvTOrder'", TextView.class);
    target.tvTOrderVal = Utils.findRequiredViewAsType(source, R.id.tvTOrderVal, "field 'tvTOrderVal'", TextView.class);
    target.tvTCollection = Utils.findRequiredViewAsType(source, R.id.tvTCollection, "field 'tvTCollection'", TextView.class);
    target.tvTCollectionVal = Utils.findRequiredViewAsType(source, R.id.tvTCollectionVal, "field 'tvTCollectionVal'", TextView.class);
    target.tvTVisits = Utils.findRequiredViewAsType(source, R.id.tvTVisits, "field 'tvTVisits'", TextView.class);
    target.tvTVisitVal = Utils.findRequiredViewAsType(source, R.id.tvTVisitVal, "field 'tvTVisitVal'", TextView.class);
    target.tvTGoldenCall = Utils.findRequiredViewAsType(source, R.id.tvTGoldenCall, "field 'tvTGoldenCall'", TextView.class);
    target.tvTGoldenCallVal = Utils.findRequiredViewAsType(source, R.id.tvTGoldenCallVal, "field 'tvTGoldenCallVal'", TextView.class);
    target.tvTTotalCalls = Utils.findRequiredViewAsType(source, R.id.tvTTotalCalls, "field 'tvTTotalCalls'", TextView.class);
    target.tvTTotalCallVal = Utils.findRequiredViewAsType(source, R.id.tvTTotalCallVal, "field 'tvTTotalCallVal'", TextView.class);
    target.tvTOrderAmt = Utils.findRequiredViewAsType(source, R.id.tvTOrderAmt, "field 'tvTOrderAmt'", TextView.class);
    target.tvTOrderAmountVal = Utils.findRequiredViewAsType(source, R.id.tvTOrderAmountVal, "field 'tvTOrderAmountVal'", TextView.class);
    target.tvTCollectionAmt = Utils.findRequiredViewAsType(source, R.id.tvTCollectionAmt, "field 'tvTCollectionAmt'", TextView.class);
    target.tvTCollectionAmtVal = Utils.findRequiredViewAsType(source, R.id.tvTCollectionAmtVal, "field 'tvTCollectionAmtVal'", TextView.class);
    // Third parallel set, prefixed by M. It keeps the same order of seven label and value pairs as
    // the sets above, so adding a metric means adding it to all four blocks and to unbind.
    target.tvMOrder = Utils.findRequiredViewAsType(source, R.id.tvMOrder, "field 'tvMOrder'", TextView.class);
    target.tvMOrderVal = Utils.findRequiredViewAsType(source, R.id.tvMOrderVal, "field 'tvMOrderVal'", TextView.class);
    target.tvMCollection = Utils.findRequiredViewAsType(source, R.id.tvMCollection, "field 'tvMCollection'", TextView.class);
    target.tvMCollectionVal = Utils.findRequiredViewAsType(source, R.id.tvMCollectionVal, "field 'tvMCollectionVal'", TextView.class);
    target.tvMVisits = Utils.findRequiredViewAsType(source, R.id.tvMVisits, "field 'tvMVisits'", TextView.class);
    target.tvMVisitVal = Utils.findRequiredViewAsType(source, R.id.tvMVisitVal, "field 'tvMVisitVal'", TextView.class);
    target.tvMGoldenCall = Utils.findRequiredViewAsType(source, R.id.tvMGoldenCall, "field 'tvMGoldenCall'", TextView.class);
    target.tvMGoldenCallVal = Utils.findRequiredViewAsType(source, R.id.tvMGoldenCallVal, "field 'tvMGoldenCallVal'", TextView.class);
    target.tvMTotalCalls = Utils.findRequiredViewAsType(source, R.id.tvMTotalCalls, "field 'tvMTotalCalls'", TextView.class);
    target.tvMTotalCallVal = Utils.findRequiredViewAsType(source, R.id.tvMTotalCallVal, "field 'tvMTotalCallVal'", TextView.class);
    target.tvMOrderAmt = Utils.findRequiredViewAsType(source, R.id.tvMOrderAmt, "field 'tvMOrderAmt'", TextView.class);
    target.tvMOrderAmountVal = Utils.findRequiredViewAsType(source, R.id.tvMOrderAmountVal, "field 'tvMOrderAmountVal'", TextView.class);
    target.tvMCollectionAmt = Utils.findRequiredViewAsType(source, R.id.tvMCollectionAmt, "field 'tvMCollectionAmt'", TextView.class);
    target.tvMCollectionAmtVal = Utils.findRequiredViewAsType(source, R.id.tvMCollectionAmtVal, "field 'tvMCollectionAmtVal'", TextView.class);
    // Fourth parallel set, prefixed by W. With the three blocks above, this makes fifty-six
    // TextViews in total.
    target.tvWOrder = Utils.findRequiredViewAsType(source, R.id.tvWOrder, "field 'tvWOrder'", TextView.class);
    target.tvWOrderVal = Utils.findRequiredViewAsType(source, R.id.tvWOrderVal, "field 'tvWOrderVal'", TextView.class);
    target.tvWCollection = Utils.findRequiredViewAsType(source, R.id.tvWCollection, "field 'tvWCollection'", TextView.class);
    target.tvWCollectionVal = Utils.findRequiredViewAsType(source, R.id.tvWCollectionVal, "field 'tvWCollectionVal'", TextView.class);
    target.tvWVisits = Utils.findRequiredViewAsType(source, R.id.tvWVisits, "field 'tvWVisits'", TextView.class);
    target.tvWVisitVal = Utils.findRequiredViewAsType(source, R.id.tvWVisitVal, "field 'tvWVisitVal'", TextView.class);
    target.tvWGoldenCall = Utils.findRequiredViewAsType(source, R.id.tvWGoldenCall, "field 'tvWGoldenCall'", TextView.class);
    target.tvWGoldenCallVal = Utils.findRequiredViewAsType(source, R.id.tvWGoldenCallVal, "field 'tvWGoldenCallVal'", TextView.class);
    target.tvWTotalCalls = Utils.findRequiredViewAsType(source, R.id.tvWTotalCalls, "field 'tvWTotalCalls'", TextView.class);
    target.tvWTotalCallVal = Utils.findRequiredViewAsType(source, R.id.tvWTotalCallVal, "field 'tvWTotalCallVal'", TextView.class);
    target.tvWOrderAmt = Utils.findRequiredViewAsType(source, R.id.tvWOrderAmt, "field 'tvWOrderAmt'", TextView.class);
    target.tvWOrderAmountVal = Utils.findRequiredViewAsType(source, R.id.tvWOrderAmountVal, "field 'tvWOrderAmountVal'", TextView.class);
    target.tvWCollectionAmt = Utils.findRequiredViewAsType(source, R.id.tvWCollectionAmt, "field 'tvWCollectionAmt'", TextView.class);
    target.tvWCollectionAmtVal = Utils.findRequiredViewAsType(source, R.id.tvWCollectionAmtVal, "field 'tvWCollectionAmtVal'", TextView.class);
    // The three ConstraintLayout containers are looked up as layouts rather than TextViews. A view
    // with one of these ids but a different type in the XML would make the lookup throw instead of
    // binding.
    target.dailyTask = Utils.findRequiredViewAsType(source, R.id.dailyTask, "field 'dailyTask'", ConstraintLayout.class);
    target.weeklyTask = Utils.findRequiredViewAsType(source, R.id.weeklyTask, "field 'weeklyTask'", ConstraintLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
    // The resource id is DailySwitch with a capital D while the field is dailySwitch; the quoted
    // text in any error names the field, not the id.
    target.dailySwitch = Utils.findRequiredViewAsType(source, R.id.DailySwitch, "field 'dailySwitch'", MaterialButtonToggleGroup.class);
    target.monthlySwitch = Utils.findRequiredViewAsType(source, R.id.monthlySwitch, "field 'monthlySwitch'", MaterialButtonToggleGroup.class);
    // Here the field name and the id differ entirely: thisMonth is bound from R.id.monthT, so a
    // search for a "thisMonth" id in the layout finds nothing.
    target.thisMonth = Utils.findRequiredViewAsType(source, R.id.monthT, "field 'thisMonth'", MaterialButton.class);
    target.weeklySwitch = Utils.findRequiredViewAsType(source, R.id.weeklySwitch, "field 'weeklySwitch'", MaterialButtonToggleGroup.class);
  }

  @Override
  public void unbind() {
    // Copies the field into a local first so the views can still be cleared after the field itself
    // is set to null.
    ActivityTarget target = this.target;
    // A second unbind, or one on an instance whose target was never set, stops here with an
    // exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the view fields means this binder no longer holds the
    // activity, even if a later assignment below were to fail.
    this.target = null;

    // Every field assigned in the constructor is nulled in the same order, sixty-three in all, so
    // the activity keeps no references to views from the torn-down layout. Any code that reads
    // these fields after unbind sees null.
    target.tvOrder = null;
    target.tvOrderVal = null;
    target.tvCollection = null;
    target.tvCollectionVal = null;
    target.tvVisits = null;
    target.tvVisitVal = null;
    target.tvGoldenCall = null;
    target.tvGoldenCallVal = null;
    target.tvTotalCalls = null;
    target.tvTotalCallVal = null;
    target.tvOrderAmt = null;
    target.tvOrderAmountVal = null;
    target.tvCollectionAmt = null;
    target.tvCollectionAmtVal = null;
    target.tvTOrder = null;
    target.tvTOrderVal = null;
    target.tvTCollection = null;
    target.tvTCollectionVal = null;
    target.tvTVisits = null;
    target.tvTVisitVal = null;
    target.tvTGoldenCall = null;
    target.tvTGoldenCallVal = null;
    target.tvTTotalCalls = null;
    target.tvTTotalCallVal = null;
    target.tvTOrderAmt = null;
    target.tvTOrderAmountVal = null;
    target.tvTCollectionAmt = null;
    target.tvTCollectionAmtVal = null;
    target.tvMOrder = null;
    target.tvMOrderVal = null;
    target.tvMCollection = null;
    target.tvMCollectionVal = null;
    target.tvMVisits = null;
    target.tvMVisitVal = null;
    target.tvMGoldenCall = null;
    target.tvMGoldenCallVal = null;
    target.tvMTotalCalls = null;
    target.tvMTotalCallVal = null;
    target.tvMOrderAmt = null;
    target.tvMOrderAmountVal = null;
    target.tvMCollectionAmt = null;
    target.tvMCollectionAmtVal = null;
    target.tvWOrder = null;
    target.tvWOrderVal = null;
    target.tvWCollection = null;
    target.tvWCollectionVal = null;
    target.tvWVisits = null;
    target.tvWVisitVal = null;
    target.tvWGoldenCall = null;
    target.tvWGoldenCallVal = null;
    target.tvWTotalCalls = null;
    target.tvWTotalCallVal = null;
    target.tvWOrderAmt = null;
    target.tvWOrderAmountVal = null;
    target.tvWCollectionAmt = null;
    target.tvWCollectionAmtVal = null;
    // The containers, the three toggle groups and the month button are cleared last, matching the
    // order in which the constructor bound them.
    target.dailyTask = null;
    target.weeklyTask = null;
    target.container = null;
    target.dailySwitch = null;
    target.monthlySwitch = null;
    target.thisMonth = null;
    target.weeklySwitch = null;
  }
}
