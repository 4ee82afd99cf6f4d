/*
 * Attaches the client overview screen's views to fields of FragmentClientOverview by resource id,
 * then clears them again. The bound views include label and value text views, a phone row, a map
 * with an image view over it, an edit button, a round profile picture and a balance section. Every
 * lookup is required, so the inflated layout passed in must hold each id with the expected class,
 * or the constructor throws. unbind later nulls the same fields in a single pass and can succeed
 * only once.
 */
package com.cysario.delta_sales_app.delta_sales_app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.delta_sales_app.R;
import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentClientOverview_ViewBinding implements Unbinder {
  /**
   * Holds the fragment that owns the fields. It is null after unbind, and that is how a second
   * call is refused.
   */
  private FragmentClientOverview target;

  public FragmentClientOverview_ViewBinding(FragmentClientOverview target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the found view is not an instance of the given
    // class. The quoted text names the field in that error.
    target.svOverview = Utils.findRequiredViewAsType(source, R.id.svOverview, "field 'svOverview'", ScrollView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tvCompanyName, "field 'tvCompanyName'", TextView.class);
    target.tvCompanyNameVal = Utils.findRequiredViewAsType(source, R.id.tvCompanyNameVal, "field 'tvCompanyNameVal'", TextView.class);
    target.tvClientTypeVal = Utils.findRequiredViewAsType(source, R.id.tvClientTypeVal, "field 'tvClientTypeVal'", TextView.class);
    target.tvClientType = Utils.findRequiredViewAsType(source, R.id.tvClientType, "field 'tvClientType'", TextView.class);
    // Only the value view is bound for the name, while several other entries, such as the
    // superior, bind both a label and a value.
    target.tvNameVal = Utils.findRequiredViewAsType(source, R.id.tvNameVal, "field 'tvNameVal'", TextView.class);
    target.tvSuperior = Utils.findRequiredViewAsType(source, R.id.tvSuperior, "field 'tvSuperior'", TextView.class);
    target.tvSuperiorVal = Utils.findRequiredViewAsType(source, R.id.tvSuperiorVal, "field 'tvSuperiorVal'", TextView.class);
    target.tvCodeVal = Utils.findRequiredViewAsType(source, R.id.tvCodeVal, "field 'tvCodeVal'", TextView.class);
    // The phone row is typed as LinearLayoutCompat from appcompat, not the platform LinearLayout
    // used for llClientBalance. The layout must use that class or the cast check fails.
    target.llPhoneVal = Utils.findRequiredViewAsType(source, R.id.llPhoneVal, "field 'llPhoneVal'", LinearLayoutCompat.class);
    target.tvMobileVal = Utils.findRequiredViewAsType(source, R.id.tvMobileVal, "field 'tvMobileVal'", TextView.class);
    // The id here is tvWhatsapp, which differs in case from the field tvWhatsApp. The view must be
    // an ImageView, despite the text view prefix on the field.
    target.tvWhatsApp = Utils.findRequiredViewAsType(source, R.id.tvWhatsapp, "field 'tvWhatsApp'", ImageView.class);
    target.tvPan = Utils.findRequiredViewAsType(source, R.id.tvPan, "field 'tvPan'", TextView.class);
    target.tvPanVal = Utils.findRequiredViewAsType(source, R.id.tvPanVal, "field 'tvPanVal'", TextView.class);
    target.tvWebsiteVal = Utils.findRequiredViewAsType(source, R.id.tvWebsiteVal, "field 'tvWebsiteVal'", TextView.class);
    target.tvEmailVal = Utils.findRequiredViewAsType(source, R.id.tvEmailVal, "field 'tvEmailVal'", TextView.class);
    target.tvCountryVal = Utils.findRequiredViewAsType(source, R.id.tvCountryVal, "field 'tvCountryVal'", TextView.class);
    target.tvStateVal = Utils.findRequiredViewAsType(source, R.id.tvStateVal, "field 'tvStateVal'", TextView.class);
    target.tvCityVal = Utils.findRequiredViewAsType(source, R.id.tvCityVal, "field 'tvCityVal'", TextView.class);
    target.tvPinVal = Utils.findRequiredViewAsType(source, R.id.tvPinVal, "field 'tvPinVal'", TextView.class);
    target.tvMarketAreaVal = Utils.findRequiredViewAsType(source, R.id.tvMarketAreaVal, "field 'tvMarketAreaVal'", TextView.class);
    target.tvAddressVal = Utils.findRequiredViewAsType(source, R.id.tvAddressVal, "field 'tvAddressVal'", TextView.class);
    target.tvAddressVal2 = Utils.findRequiredViewAsType(source, R.id.tvAddressVal2, "field 'tvAddressVal2'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'tvLocation'", TextView.class);
    // Only the reference is stored here. MapView needs its lifecycle calls forwarded by the
    // fragment, which this binding does not do.
    target.mvLocation = Utils.findRequiredViewAsType(source, R.id.mvLocation, "field 'mvLocation'", MapView.class);
    target.tvAboutVal = Utils.findRequiredViewAsType(source, R.id.tvAboutVal, "field 'tvAboutVal'", TextView.class);
    target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tvAbout, "field 'tvAbout'", TextView.class);
    target.ivMapTransparent = Utils.findRequiredViewAsType(source, R.id.ivMapTransparent, "field 'ivMapTransparent'", ImageView.class);
    target.fabEditClient = Utils.findRequiredViewAsType(source, R.id.fabEditClient, "field 'fabEditClient'", FloatingActionButton.class);
    target.tvBeat = Utils.findRequiredViewAsType(source, R.id.tvBeat, "field 'tvBeat'", TextView.class);
    target.tvBeatVal = Utils.findRequiredViewAsType(source, R.id.tvBeatVal, "field 'tvBeatVal'", TextView.class);
    // The id tvBType and the field tvBtype differ in letter case. A rename must keep the id
    // spelling.
    target.tvBtype = Utils.findRequiredViewAsType(source, R.id.tvBType, "field 'tvBtype'", TextView.class);
    target.tvBtypeVal = Utils.findRequiredViewAsType(source, R.id.tvBtypeVal, "field 'tvBtypeVal'", TextView.class);
    // From here on several ids use underscores, such as profile_image and tv_os_amount, while the
    // fields use camel case. A search by one name will not find the other.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
    target.tvNothing = Utils.findRequiredViewAsType(source, R.id.tvNothing, "field 'tvNothing'", TextView.class);
    // The balance row and the three amount text views below it are bound separately, so each one
    // can be reached on its own.
    target.llClientBalance = Utils.findRequiredViewAsType(source, R.id.ll_client_balance, "field 'llClientBalance'", LinearLayout.class);
    target.tvCreditLimit = Utils.findRequiredViewAsType(source, R.id.tv_credit_limit, "field 'tvCreditLimit'", TextView.class);
    target.tvOSAmount = Utils.findRequiredViewAsType(source, R.id.tv_os_amount, "field 'tvOSAmount'", TextView.class);
    target.tvDueAmount = Utils.findRequiredViewAsType(source, R.id.tv_due_amount, "field 'tvDueAmount'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentClientOverview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call throws above rather than clearing twice.
    this.target = null;

    // Nulling each field drops the fragment's references to views from a layout that is no longer
    // in use. Any code that reads these fields after unbind sees null.
    target.svOverview = null;
    target.tvCompanyName = null;
    target.tvCompanyNameVal = null;
    target.tvClientTypeVal = null;
    target.tvClientType = null;
    target.tvNameVal = null;
    target.tvSuperior = null;
    target.tvSuperiorVal = null;
    target.tvCodeVal = null;
    target.llPhoneVal = null;
    target.tvMobileVal = null;
    target.tvWhatsApp = null;
    target.tvPan = null;
    target.tvPanVal = null;
    target.tvWebsiteVal = null;
    target.tvEmailVal = null;
    target.tvCountryVal = null;
    target.tvStateVal = null;
    target.tvCityVal = null;
    target.tvPinVal = null;
    target.tvMarketAreaVal = null;
    target.tvAddressVal = null;
    target.tvAddressVal2 = null;
    target.tvLocation = null;
    target.mvLocation = null;
    target.tvAboutVal = null;
    target.tvAbout = null;
    target.ivMapTransparent = null;
    target.fabEditClient = null;
    target.tvBeat = null;
    target.tvBeatVal = null;
    target.tvBtype = null;
    target.tvBtypeVal = null;
    target.profileImage = null;
    target.tvNothing = null;
    target.llClientBalance = null;
    target.tvCreditLimit = null;
    target.tvOSAmount = null;
    // This clearing list must match the constructor's list of fields. A field bound above but not
    // cleared here would keep its view reachable.
    target.tvDueAmount = null;
  }
}
