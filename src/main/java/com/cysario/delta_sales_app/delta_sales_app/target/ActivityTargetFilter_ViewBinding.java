/*
 * Looks up the labels, values and section layouts of the target screen in a view tree by resource
 * id and stores each one in a field of the given ActivityTargetFilter. unbind later clears every
 * one of those fields again. The constructor does all lookups at once, so it must run after the
 * activity's layout has been inflated into the tree that is searched. A missing id or a view of
 * the wrong class fails the whole binding immediately. The binder holds the activity only from
 * construction until unbind, and that one reference also records whether unbind has already run.
 */
package com.cysario.delta_sales_app.delta_sales_app.target;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;

/**
 * Implementing Unbinder lets the activity keep this object and call unbind during teardown to drop
 * its references to the views.
 */
public class ActivityTargetFilter_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind and null afterwards, which is what makes a
   * second unbind fail.
   */
  private ActivityTargetFilter target;

  /**
   * Convenience form for an activity: it searches the whole window instead of a subtree chosen by
   * the caller.
   */
  public ActivityTargetFilter_ViewBinding(ActivityTargetFilter target) {
    // The decor view is the window's root, so it contains the content view set by the activity; if
    // the content has not been set yet, the lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Source can be any view that contains every listed id, so the same bindings can be made against
   * a subtree instead of the whole window.
   */
  public ActivityTargetFilter_ViewBinding(ActivityTargetFilter target, View source) {
    this.target = target;

    // Each call finds the view by id under source and casts it to the given class. In ButterKnife,
    // a missing id or a wrong class raises IllegalStateException, and the message includes the
    // quoted field description. Fields earlier in this list are already assigned when a later
    // lookup fails.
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
    // These heading text views sit between the first group and the T group and are not part of the
    // repeating label/value pattern.
    target.tvTargetText = Utils.findRequiredViewAsType(source, R.id.tvTargetText, "field 'tvTargetText'", TextView.class);
    target.tvAchievementText = Utils.findRequiredViewAsType(source, R.id.tvAchievementText, "field 'tvAchievementText'", TextView.class);
    target.tvMTargetText = Utils.findRequiredViewAsType(source, R.id.tvMTargetText, "field 'tvMTargetText'", TextView.class);
    // A second group of label and value views, named with a T prefix, repeats the first group's
    // sequence of names in the same order.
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
    // A third group, named with an M prefix, follows the same sequence; its heading view was
    // already bound with the headings above.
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
    // These four are cast to ConstraintLayout, so the layout must declare each id on a
    // ConstraintLayout or a subclass, or the cast fails.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
    target.conTarget = Utils.findRequiredViewAsType(source, R.id.conTarget, "field 'conTarget'", ConstraintLayout.class);
    target.conTarget2 = Utils.findRequiredViewAsType(source, R.id.conTarget2, "field 'conTarget2'", ConstraintLayout.class);
    target.conMTarget = Utils.findRequiredViewAsType(source, R.id.conMTarget, "field 'conMTarget'", ConstraintLayout.class);
  }

  /**
   * Releases the activity's references to the bound views; it can succeed only once per binder.
   */
  @Override
  public void unbind() {
    // The field is copied into a local so the activity's fields can still be reached after
    // this.target is set to null.
    ActivityTargetFilter target = this.target;
    // A second call finds null here and throws, so each binder must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the resets so the binder stops holding the activity as early as possible.
    this.target = null;

    // Every field assigned in the constructor is reset here in the same order. Adding a binding
    // means adding a matching reset, or the activity keeps that view after unbind.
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
    target.tvTargetText = null;
    target.tvAchievementText = null;
    target.tvMTargetText = null;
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
    target.container = null;
    target.conTarget = null;
    target.conTarget2 = null;
    // From here on, all of the activity's bound view fields are null, so any code in the activity
    // that touches them after unbind must expect null.
    target.conMTarget = null;
  }
}
