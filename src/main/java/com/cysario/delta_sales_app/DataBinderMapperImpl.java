/*
 * Looks up the binding class for an inflated layout's root view, and converts between layout tags,
 * layout resource ids and binding variable ids for the data binding runtime. A request arrives
 * with an R.layout id. A static table turns that id into a dense local number from 1 to 62. The
 * number is then routed, in blocks of 50, to one of two switch helpers, which check the root
 * view's tag string before building the matching binding. Unknown layouts yield null rather than
 * an error, while a known layout with a missing or mismatched tag throws. Every lookup table is
 * filled once in a static initializer and only read afterwards.
 */
package com.cysario.delta_sales_app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cysario.delta_sales_app.databinding.ActivityAcitivityNewActivitiesBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityAddDispatchBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityAddInactiveOrderBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityChangePasswordBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityClientAddBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityClientAddDemoBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityClientDetailBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityCollateralFilesBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityCollateralSearchBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityCollateralsBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityConfirmReturnsBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityDemoSliderBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityDispatchDetailBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityEmployeeProfileBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityInactiveOrderDetailBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityNewAddBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityOdometerDetailBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityOrderAddBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityOrderAllListBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityOrderDetailBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityPartyNewOrderDetailBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityPartyNoOrderDetailBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityProductlistBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityRemarkBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityReturnsAddBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityReturnsBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivityReturnsDetailsBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivitySchemeListBindingImpl;
import com.cysario.delta_sales_app.databinding.ActivitySelectOrderNoBindingImpl;
import com.cysario.delta_sales_app.databinding.ClaimListRvBindingImpl;
import com.cysario.delta_sales_app.databinding.CustomSpinnerBindingImpl;
import com.cysario.delta_sales_app.databinding.DemoAgreeButtonBindingImpl;
import com.cysario.delta_sales_app.databinding.DialogCustomStatusFieldChangeBindingImpl;
import com.cysario.delta_sales_app.databinding.DialogOrderStatusChangeBindingImpl;
import com.cysario.delta_sales_app.databinding.FragmentAccountingDetailBindingImpl;
import com.cysario.delta_sales_app.databinding.FragmentClientOverviewBindingImpl;
import com.cysario.delta_sales_app.databinding.FragmentClientStockBindingImpl;
import com.cysario.delta_sales_app.databinding.FragmentConfirmStockBindingImpl;
import com.cysario.delta_sales_app.databinding.FragmentDemoInfoBindingImpl;
import com.cysario.delta_sales_app.databinding.FragmentLoginAnimationBindingImpl;
import com.cysario.delta_sales_app.databinding.FragmentOrderActiveBindingImpl;
import com.cysario.delta_sales_app.databinding.FragmentOrderActiveNewBindingImpl;
import com.cysario.delta_sales_app.databinding.FragmentOrderDetailBindingImpl;
import com.cysario.delta_sales_app.databinding.FragmentOrderDispatchFragmentBindingImpl;
import com.cysario.delta_sales_app.databinding.FragmentOrderStatsBindingImpl;
import com.cysario.delta_sales_app.databinding.FragmentSelectClaimBindingImpl;
import com.cysario.delta_sales_app.databinding.ItemListPartyFilesBindingImpl;
import com.cysario.delta_sales_app.databinding.ItemPartyImageListBindingImpl;
import com.cysario.delta_sales_app.databinding.LocationCheckTextViewBindingImpl;
import com.cysario.delta_sales_app.databinding.RvCollateralFileItemBindingImpl;
import com.cysario.delta_sales_app.databinding.RvCollateralItemBindingImpl;
import com.cysario.delta_sales_app.databinding.RvCustomModulesBindingImpl;
import com.cysario.delta_sales_app.databinding.RvFileSearchItemBindingImpl;
import com.cysario.delta_sales_app.databinding.RvFoldersSearchItemBindingImpl;
import com.cysario.delta_sales_app.databinding.RvPartyFilesImagesBindingImpl;
import com.cysario.delta_sales_app.databinding.RvRemarkItemBindingImpl;
import com.cysario.delta_sales_app.databinding.RvReturnProductDetailBindingImpl;
import com.cysario.delta_sales_app.databinding.RvReturnsItemBindingImpl;
import com.cysario.delta_sales_app.databinding.RvReturnsProductBindingImpl;
import com.cysario.delta_sales_app.databinding.RvSchemeListItemBindingImpl;
import com.cysario.delta_sales_app.databinding.RvSimpleTextBindingImpl;
import com.cysario.delta_sales_app.databinding.RvStatItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends DataBinderMapper and overrides its lookup methods. The class has no instance fields, so
 * every answer comes from the static tables below, which are written only in static initializers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout numbers run from 1 to 62 with no gaps and follow the alphabetical order of the
   * layout names. They must stay positive because SparseIntArray.get returns 0 for an absent key,
   * and getDataBinder treats 0 as not found. The block division in getDataBinder also assumes the
   * numbering starts at 1.
   */
  private static final int LAYOUT_ACTIVITYACITIVITYNEWACTIVITIES = 1;

  private static final int LAYOUT_ACTIVITYADDDISPATCH = 2;

  private static final int LAYOUT_ACTIVITYADDINACTIVEORDER = 3;

  private static final int LAYOUT_ACTIVITYCHANGEPASSWORD = 4;

  private static final int LAYOUT_ACTIVITYCLIENTADD = 5;

  private static final int LAYOUT_ACTIVITYCLIENTADDDEMO = 6;

  private static final int LAYOUT_ACTIVITYCLIENTDETAIL = 7;

  private static final int LAYOUT_ACTIVITYCOLLATERALFILES = 8;

  private static final int LAYOUT_ACTIVITYCOLLATERALSEARCH = 9;

  private static final int LAYOUT_ACTIVITYCOLLATERALS = 10;

  private static final int LAYOUT_ACTIVITYCONFIRMRETURNS = 11;

  private static final int LAYOUT_ACTIVITYDEMOSLIDER = 12;

  private static final int LAYOUT_ACTIVITYDISPATCHDETAIL = 13;

  private static final int LAYOUT_ACTIVITYEMPLOYEEPROFILE = 14;

  private static final int LAYOUT_ACTIVITYINACTIVEORDERDETAIL = 15;

  private static final int LAYOUT_ACTIVITYNEWADD = 16;

  private static final int LAYOUT_ACTIVITYODOMETERDETAIL = 17;

  private static final int LAYOUT_ACTIVITYORDERADD = 18;

  private static final int LAYOUT_ACTIVITYORDERALLLIST = 19;

  private static final int LAYOUT_ACTIVITYORDERDETAIL = 20;

  private static final int LAYOUT_ACTIVITYPARTYNEWORDERDETAIL = 21;

  private static final int LAYOUT_ACTIVITYPARTYNOORDERDETAIL = 22;

  /**
   * activity_productlist is used exactly as named. Its constant, its lookup entry, its case and
   * its tag string all spell it the same way, and these four must stay in step.
   */
  private static final int LAYOUT_ACTIVITYPRODUCTLIST = 23;

  private static final int LAYOUT_ACTIVITYREMARK = 24;

  private static final int LAYOUT_ACTIVITYRETURNS = 25;

  private static final int LAYOUT_ACTIVITYRETURNSADD = 26;

  private static final int LAYOUT_ACTIVITYRETURNSDETAILS = 27;

  private static final int LAYOUT_ACTIVITYSCHEMELIST = 28;

  private static final int LAYOUT_ACTIVITYSELECTORDERNO = 29;

  private static final int LAYOUT_CLAIMLISTRV = 30;

  private static final int LAYOUT_CUSTOMSPINNER = 31;

  private static final int LAYOUT_DEMOAGREEBUTTON = 32;

  private static final int LAYOUT_DIALOGCUSTOMSTATUSFIELDCHANGE = 33;

  private static final int LAYOUT_DIALOGORDERSTATUSCHANGE = 34;

  private static final int LAYOUT_FRAGMENTACCOUNTINGDETAIL = 35;

  private static final int LAYOUT_FRAGMENTCLIENTOVERVIEW = 36;

  private static final int LAYOUT_FRAGMENTCLIENTSTOCK = 37;

  private static final int LAYOUT_FRAGMENTCONFIRMSTOCK = 38;

  private static final int LAYOUT_FRAGMENTDEMOINFO = 39;

  private static final int LAYOUT_FRAGMENTLOGINANIMATION = 40;

  private static final int LAYOUT_FRAGMENTORDERACTIVE = 41;

  private static final int LAYOUT_FRAGMENTORDERACTIVENEW = 42;

  private static final int LAYOUT_FRAGMENTORDERDETAIL = 43;

  private static final int LAYOUT_FRAGMENTORDERDISPATCHFRAGMENT = 44;

  private static final int LAYOUT_FRAGMENTORDERSTATS = 45;

  private static final int LAYOUT_FRAGMENTSELECTCLAIM = 46;

  private static final int LAYOUT_ITEMLISTPARTYFILES = 47;

  private static final int LAYOUT_ITEMPARTYIMAGELIST = 48;

  private static final int LAYOUT_LOCATIONCHECKTEXTVIEW = 49;

  /**
   * LAYOUT_RVCOLLATERALFILEITEM is 50, the last number served by internalGetViewDataBinding0,
   * because (50 - 1) / 50 = 0.
   */
  private static final int LAYOUT_RVCOLLATERALFILEITEM = 50;

  /**
   * LAYOUT_RVCOLLATERALITEM is 51, the first number served by internalGetViewDataBinding1, because
   * (51 - 1) / 50 = 1. Renumbering a layout across this boundary means moving its case to the
   * other helper as well, since routing looks only at the number.
   */
  private static final int LAYOUT_RVCOLLATERALITEM = 51;

  private static final int LAYOUT_RVCUSTOMMODULES = 52;

  private static final int LAYOUT_RVFILESEARCHITEM = 53;

  private static final int LAYOUT_RVFOLDERSSEARCHITEM = 54;

  private static final int LAYOUT_RVPARTYFILESIMAGES = 55;

  private static final int LAYOUT_RVREMARKITEM = 56;

  private static final int LAYOUT_RVRETURNPRODUCTDETAIL = 57;

  private static final int LAYOUT_RVRETURNSITEM = 58;

  private static final int LAYOUT_RVRETURNSPRODUCT = 59;

  private static final int LAYOUT_RVSCHEMELISTITEM = 60;

  private static final int LAYOUT_RVSIMPLETEXT = 61;

  /**
   * LAYOUT_RVSTATITEM is 62, the highest number, and (62 - 1) / 50 = 1, so block 1 holds 12
   * layouts. A new number 63 would still map to block 1. A number of 101 or more would give block
   * 2, which the switch in getDataBinder has no case for, so that layout would get null.
   */
  private static final int LAYOUT_RVSTATITEM = 62;

  /**
   * Maps each R.layout resource id to its local number. Keys are resource ids because that is what
   * callers pass to getDataBinder, and the helper switches branch on the local number. The 62 is
   * an initial capacity, not a limit.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(62);

  static {
    // Each put pairs one resource id with its constant. A layout missing from this block is never
    // bound, even if it has a case below, because the lookup then yields 0 for it. If a resource
    // id were put twice, SparseIntArray would keep only the later number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_acitivity_new_activities, LAYOUT_ACTIVITYACITIVITYNEWACTIVITIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_dispatch, LAYOUT_ACTIVITYADDDISPATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_inactive_order, LAYOUT_ACTIVITYADDINACTIVEORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_password, LAYOUT_ACTIVITYCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_client_add, LAYOUT_ACTIVITYCLIENTADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_client_add_demo, LAYOUT_ACTIVITYCLIENTADDDEMO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_client_detail, LAYOUT_ACTIVITYCLIENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_collateral_files, LAYOUT_ACTIVITYCOLLATERALFILES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_collateral_search, LAYOUT_ACTIVITYCOLLATERALSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_collaterals, LAYOUT_ACTIVITYCOLLATERALS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_confirm_returns, LAYOUT_ACTIVITYCONFIRMRETURNS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_demo_slider, LAYOUT_ACTIVITYDEMOSLIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dispatch_detail, LAYOUT_ACTIVITYDISPATCHDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_employee_profile, LAYOUT_ACTIVITYEMPLOYEEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_inactive_order_detail, LAYOUT_ACTIVITYINACTIVEORDERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_add, LAYOUT_ACTIVITYNEWADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_odometer_detail, LAYOUT_ACTIVITYODOMETERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_add, LAYOUT_ACTIVITYORDERADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_all_list, LAYOUT_ACTIVITYORDERALLLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_detail, LAYOUT_ACTIVITYORDERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_party_new_order_detail, LAYOUT_ACTIVITYPARTYNEWORDERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_party_no_order_detail, LAYOUT_ACTIVITYPARTYNOORDERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_productlist, LAYOUT_ACTIVITYPRODUCTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_remark, LAYOUT_ACTIVITYREMARK);
    // activity_returns (25) and activity_returns_add (26) are separate layouts with separate
    // numbers. The helper tells their views apart by comparing the whole tag string, not a prefix.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_returns, LAYOUT_ACTIVITYRETURNS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_returns_add, LAYOUT_ACTIVITYRETURNSADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_returns_details, LAYOUT_ACTIVITYRETURNSDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scheme_list, LAYOUT_ACTIVITYSCHEMELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_order_no, LAYOUT_ACTIVITYSELECTORDERNO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.claim_list_rv, LAYOUT_CLAIMLISTRV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_spinner, LAYOUT_CUSTOMSPINNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.demo_agree_button, LAYOUT_DEMOAGREEBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_custom_status_field_change, LAYOUT_DIALOGCUSTOMSTATUSFIELDCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_order_status_change, LAYOUT_DIALOGORDERSTATUSCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_accounting_detail, LAYOUT_FRAGMENTACCOUNTINGDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_client_overview, LAYOUT_FRAGMENTCLIENTOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_client_stock, LAYOUT_FRAGMENTCLIENTSTOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_confirm_stock, LAYOUT_FRAGMENTCONFIRMSTOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_demo_info, LAYOUT_FRAGMENTDEMOINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_animation, LAYOUT_FRAGMENTLOGINANIMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_active, LAYOUT_FRAGMENTORDERACTIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_active_new, LAYOUT_FRAGMENTORDERACTIVENEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_detail, LAYOUT_FRAGMENTORDERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_dispatch_fragment, LAYOUT_FRAGMENTORDERDISPATCHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_stats, LAYOUT_FRAGMENTORDERSTATS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_claim, LAYOUT_FRAGMENTSELECTCLAIM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_party_files, LAYOUT_ITEMLISTPARTYFILES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_party_image_list, LAYOUT_ITEMPARTYIMAGELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.location_check_text_view, LAYOUT_LOCATIONCHECKTEXTVIEW);
    // rv_collateral_file_item gets 50 and the next entry, rv_collateral_item, gets 51, so these
    // two neighbours are handled by different helper methods.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_collateral_file_item, LAYOUT_RVCOLLATERALFILEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_collateral_item, LAYOUT_RVCOLLATERALITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_custom_modules, LAYOUT_RVCUSTOMMODULES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_file_search_item, LAYOUT_RVFILESEARCHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_folders_search_item, LAYOUT_RVFOLDERSSEARCHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_party_files_images, LAYOUT_RVPARTYFILESIMAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_remark_item, LAYOUT_RVREMARKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_return_product_detail, LAYOUT_RVRETURNPRODUCTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_returns_item, LAYOUT_RVRETURNSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_returns_product, LAYOUT_RVRETURNSPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_scheme_list_item, LAYOUT_RVSCHEMELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_simple_text, LAYOUT_RVSIMPLETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_stat_item, LAYOUT_RVSTATITEM);
  }

  /**
   * Builds the binding for one root view. The resource id becomes a local number through
   * INTERNAL_LAYOUT_ID_LOOKUP, the tag is checked for presence, a block is chosen, and the helper
   * compares the tag and calls the constructor. It returns null for a layout id not in the table.
   * It throws RuntimeException when a known layout's view has no tag, and the helper throws
   * IllegalArgumentException when the tag differs from the expected string.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an id not in the table SparseIntArray.get yields 0, so the whole branch below is skipped
    // and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to belong to this table, so a view from an
      // unrelated layout may carry any tag, or none, without error.
      final Object tag = view.getTag();
      if(tag == null) {
        // A null tag is rejected here, before any helper runs. The helpers' equals check would
        // also fail on null, but they would report an invalid tag instead of a missing one.
        throw new RuntimeException("view must have a tag");
      }
      // Each helper handles a block of 50 layout ids
      int methodIndex = (localizedLayoutId - 1) / 50;
      // For example, local number 30 gives (30 - 1) / 50 = 0 and goes to helper 0, while 55 gives
      // 54 / 50 = 1 and goes to helper 1. Numbers 1 to 62 only produce 0 or 1, so neither case
      // matches only for a number above 100.
      switch(methodIndex) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          // Numbers 51 to 62 arrive here with the tag already known to be non-null.
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for unknown layout ids and for a block index with no case. The caller gets null, not
    // an exception.
    return null;
  }

  /**
   * Handles a layout whose root is given as an array of views, taking the tag from the first view
   * only. None of the 62 layouts has a branch here, so every call that does not throw returns
   * null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, since reading it would throw.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload: an unknown id gives 0 and skips the tag check
    // entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // A known layout whose first view has no tag throws the same RuntimeException as the
      // single-view overload.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Serves local numbers 1 to 50. Each case compares the view's tag with the one string expected
   * for that layout. On a match it builds that layout's binding from the component and the root
   * view; otherwise it throws IllegalArgumentException naming the received tag. The tag is
   * non-null here because getDataBinder checked it first.
   */
  private ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // For example, a view inflated from activity_acitivity_new_activities arrives with local
      // number 1 and must carry exactly the tag below. Any other tag, even one naming another
      // layout in this table, throws here rather than falling through to a different case.
      case  LAYOUT_ACTIVITYACITIVITYNEWACTIVITIES: {
        // The string literal is the receiver of equals, so the check works for a tag of any type.
        // A non-String tag, or a String differing only in letter case, compares unequal and leads
        // to the throw.
        if ("layout/activity_acitivity_new_activities_0".equals(tag)) {
          return new ActivityAcitivityNewActivitiesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_acitivity_new_activities is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADDDISPATCH: {
        if ("layout/activity_add_dispatch_0".equals(tag)) {
          return new ActivityAddDispatchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_dispatch is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADDINACTIVEORDER: {
        if ("layout/activity_add_inactive_order_0".equals(tag)) {
          return new ActivityAddInactiveOrderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_inactive_order is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHANGEPASSWORD: {
        if ("layout/activity_change_password_0".equals(tag)) {
          return new ActivityChangePasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCLIENTADD: {
        if ("layout/activity_client_add_0".equals(tag)) {
          return new ActivityClientAddBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_client_add is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCLIENTADDDEMO: {
        if ("layout/activity_client_add_demo_0".equals(tag)) {
          return new ActivityClientAddDemoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_client_add_demo is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCLIENTDETAIL: {
        if ("layout/activity_client_detail_0".equals(tag)) {
          return new ActivityClientDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_client_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOLLATERALFILES: {
        if ("layout/activity_collateral_files_0".equals(tag)) {
          return new ActivityCollateralFilesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_collateral_files is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOLLATERALSEARCH: {
        if ("layout/activity_collateral_search_0".equals(tag)) {
          return new ActivityCollateralSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_collateral_search is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOLLATERALS: {
        if ("layout/activity_collaterals_0".equals(tag)) {
          return new ActivityCollateralsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_collaterals is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONFIRMRETURNS: {
        if ("layout/activity_confirm_returns_0".equals(tag)) {
          return new ActivityConfirmReturnsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_confirm_returns is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDEMOSLIDER: {
        if ("layout/activity_demo_slider_0".equals(tag)) {
          return new ActivityDemoSliderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_demo_slider is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDISPATCHDETAIL: {
        if ("layout/activity_dispatch_detail_0".equals(tag)) {
          return new ActivityDispatchDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_dispatch_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEMPLOYEEPROFILE: {
        if ("layout/activity_employee_profile_0".equals(tag)) {
          return new ActivityEmployeeProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_employee_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINACTIVEORDERDETAIL: {
        if ("layout/activity_inactive_order_detail_0".equals(tag)) {
          return new ActivityInactiveOrderDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_inactive_order_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNEWADD: {
        if ("layout/activity_new_add_0".equals(tag)) {
          return new ActivityNewAddBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_add is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYODOMETERDETAIL: {
        if ("layout/activity_odometer_detail_0".equals(tag)) {
          return new ActivityOdometerDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_odometer_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDERADD: {
        if ("layout/activity_order_add_0".equals(tag)) {
          return new ActivityOrderAddBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_add is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDERALLLIST: {
        if ("layout/activity_order_all_list_0".equals(tag)) {
          return new ActivityOrderAllListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_all_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDERDETAIL: {
        if ("layout/activity_order_detail_0".equals(tag)) {
          return new ActivityOrderDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPARTYNEWORDERDETAIL: {
        if ("layout/activity_party_new_order_detail_0".equals(tag)) {
          return new ActivityPartyNewOrderDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_party_new_order_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPARTYNOORDERDETAIL: {
        if ("layout/activity_party_no_order_detail_0".equals(tag)) {
          return new ActivityPartyNoOrderDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_party_no_order_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPRODUCTLIST: {
        if ("layout/activity_productlist_0".equals(tag)) {
          return new ActivityProductlistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_productlist is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREMARK: {
        if ("layout/activity_remark_0".equals(tag)) {
          return new ActivityRemarkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_remark is invalid. Received: " + tag);
      }
      // Accepts only "layout/activity_returns_0". A view tagged "layout/activity_returns_add_0"
      // passed with activity_returns' resource id throws here instead of being bound as the other
      // layout.
      case  LAYOUT_ACTIVITYRETURNS: {
        if ("layout/activity_returns_0".equals(tag)) {
          return new ActivityReturnsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_returns is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRETURNSADD: {
        if ("layout/activity_returns_add_0".equals(tag)) {
          return new ActivityReturnsAddBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_returns_add is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRETURNSDETAILS: {
        if ("layout/activity_returns_details_0".equals(tag)) {
          return new ActivityReturnsDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_returns_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSCHEMELIST: {
        if ("layout/activity_scheme_list_0".equals(tag)) {
          return new ActivitySchemeListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_scheme_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTORDERNO: {
        if ("layout/activity_select_order_no_0".equals(tag)) {
          return new ActivitySelectOrderNoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_order_no is invalid. Received: " + tag);
      }
      case  LAYOUT_CLAIMLISTRV: {
        if ("layout/claim_list_rv_0".equals(tag)) {
          return new ClaimListRvBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for claim_list_rv is invalid. Received: " + tag);
      }
      case  LAYOUT_CUSTOMSPINNER: {
        if ("layout/custom_spinner_0".equals(tag)) {
          return new CustomSpinnerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for custom_spinner is invalid. Received: " + tag);
      }
      case  LAYOUT_DEMOAGREEBUTTON: {
        if ("layout/demo_agree_button_0".equals(tag)) {
          return new DemoAgreeButtonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for demo_agree_button is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCUSTOMSTATUSFIELDCHANGE: {
        if ("layout/dialog_custom_status_field_change_0".equals(tag)) {
          return new DialogCustomStatusFieldChangeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_custom_status_field_change is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGORDERSTATUSCHANGE: {
        if ("layout/dialog_order_status_change_0".equals(tag)) {
          return new DialogOrderStatusChangeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_order_status_change is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACCOUNTINGDETAIL: {
        if ("layout/fragment_accounting_detail_0".equals(tag)) {
          return new FragmentAccountingDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_accounting_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLIENTOVERVIEW: {
        if ("layout/fragment_client_overview_0".equals(tag)) {
          return new FragmentClientOverviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_client_overview is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLIENTSTOCK: {
        if ("layout/fragment_client_stock_0".equals(tag)) {
          return new FragmentClientStockBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_client_stock is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONFIRMSTOCK: {
        if ("layout/fragment_confirm_stock_0".equals(tag)) {
          return new FragmentConfirmStockBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_confirm_stock is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEMOINFO: {
        if ("layout/fragment_demo_info_0".equals(tag)) {
          return new FragmentDemoInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_demo_info is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLOGINANIMATION: {
        if ("layout/fragment_login_animation_0".equals(tag)) {
          return new FragmentLoginAnimationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_login_animation is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTORDERACTIVE: {
        if ("layout/fragment_order_active_0".equals(tag)) {
          return new FragmentOrderActiveBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_order_active is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTORDERACTIVENEW: {
        if ("layout/fragment_order_active_new_0".equals(tag)) {
          return new FragmentOrderActiveNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_order_active_new is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTORDERDETAIL: {
        if ("layout/fragment_order_detail_0".equals(tag)) {
          return new FragmentOrderDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_order_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTORDERDISPATCHFRAGMENT: {
        if ("layout/fragment_order_dispatch_fragment_0".equals(tag)) {
          return new FragmentOrderDispatchFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_order_dispatch_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTORDERSTATS: {
        if ("layout/fragment_order_stats_0".equals(tag)) {
          return new FragmentOrderStatsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_order_stats is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSELECTCLAIM: {
        if ("layout/fragment_select_claim_0".equals(tag)) {
          return new FragmentSelectClaimBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_select_claim is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMLISTPARTYFILES: {
        if ("layout/item_list_party_files_0".equals(tag)) {
          return new ItemListPartyFilesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_list_party_files is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPARTYIMAGELIST: {
        if ("layout/item_party_image_list_0".equals(tag)) {
          return new ItemPartyImageListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_party_image_list is invalid. Received: " + tag);
      }
      case  LAYOUT_LOCATIONCHECKTEXTVIEW: {
        if ("layout/location_check_text_view_0".equals(tag)) {
          return new LocationCheckTextViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for location_check_text_view is invalid. Received: " + tag);
      }
      // Last case of this helper, number 50. The next layout in alphabetical order,
      // rv_collateral_item, is handled in internalGetViewDataBinding1.
      case  LAYOUT_RVCOLLATERALFILEITEM: {
        if ("layout/rv_collateral_file_item_0".equals(tag)) {
          return new RvCollateralFileItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rv_collateral_file_item is invalid. Received: " + tag);
      }
    }
    // Numbers 1 to 50 all have cases above, so this return is reached only if a number outside
    // that range is passed in.
    return null;
  }

  /**
   * Serves local numbers 51 to 62, using the same tag check and construction as
   * internalGetViewDataBinding0. Routing depends only on the number, so a case placed in the wrong
   * helper would never be reached. getDataBinder would then return null for that layout, because
   * the helper falls through to null.
   */
  private ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // First case here: number 51 reaches this helper because (51 - 1) / 50 = 1.
      case  LAYOUT_RVCOLLATERALITEM: {
        if ("layout/rv_collateral_item_0".equals(tag)) {
          return new RvCollateralItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rv_collateral_item is invalid. Received: " + tag);
      }
      case  LAYOUT_RVCUSTOMMODULES: {
        if ("layout/rv_custom_modules_0".equals(tag)) {
          return new RvCustomModulesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rv_custom_modules is invalid. Received: " + tag);
      }
      case  LAYOUT_RVFILESEARCHITEM: {
        if ("layout/rv_file_search_item_0".equals(tag)) {
          return new RvFileSearchItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rv_file_search_item is invalid. Received: " + tag);
      }
      case  LAYOUT_RVFOLDERSSEARCHITEM: {
        if ("layout/rv_folders_search_item_0".equals(tag)) {
          return new RvFoldersSearchItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rv_folders_search_item is invalid. Received: " + tag);
      }
      case  LAYOUT_RVPARTYFILESIMAGES: {
        if ("layout/rv_party_files_images_0".equals(tag)) {
          return new RvPartyFilesImagesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rv_party_files_images is invalid. Received: " + tag);
      }
      case  LAYOUT_RVREMARKITEM: {
        if ("layout/rv_remark_item_0".equals(tag)) {
          return new RvRemarkItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rv_remark_item is invalid. Received: " + tag);
      }
      case  LAYOUT_RVRETURNPRODUCTDETAIL: {
        if ("layout/rv_return_product_detail_0".equals(tag)) {
          return new RvReturnProductDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rv_return_product_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_RVRETURNSITEM: {
        if ("layout/rv_returns_item_0".equals(tag)) {
          return new RvReturnsItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rv_returns_item is invalid. Received: " + tag);
      }
      case  LAYOUT_RVRETURNSPRODUCT: {
        if ("layout/rv_returns_product_0".equals(tag)) {
          return new RvReturnsProductBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rv_returns_product is invalid. Received: " + tag);
      }
      case  LAYOUT_RVSCHEMELISTITEM: {
        if ("layout/rv_scheme_list_item_0".equals(tag)) {
          return new RvSchemeListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rv_scheme_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_RVSIMPLETEXT: {
        if ("layout/rv_simple_text_0".equals(tag)) {
          return new RvSimpleTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rv_simple_text is invalid. Received: " + tag);
      }
      // Number 62 routes here because (62 - 1) / 50 = 1. It is the last case, and the highest
      // number in INTERNAL_LAYOUT_ID_LOOKUP.
      case  LAYOUT_RVSTATITEM: {
        if ("layout/rv_stat_item_0".equals(tag)) {
          return new RvStatItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rv_stat_item is invalid. Received: " + tag);
      }
    }
    // Returned for any number without a case here, including 1 to 50, which belong to the other
    // helper.
    return null;
  }

  /**
   * Works in the opposite direction from getDataBinder, turning a tag string such as
   * "layout/rv_simple_text_0" into R.layout.rv_simple_text. It returns 0 for a null tag or one not
   * in the table, so 0 means not found both here and in the resource-id lookup.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early for null also avoids initializing InnerLayoutIdLookup for a lookup that
    // cannot match.
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup.sKeys is what first triggers that holder's static initializer,
    // so the map is filled on the first non-null call.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a missing key is turned into 0
    // before the int is returned.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding variable id to its name. Only id 0 is known, and it gives "_all".
   * SparseArray.get returns null for any other id, and that null is passed straight back to the
   * caller.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists one further mapper, the base adapters mapper from the androidx data binding library. A
   * new list and a new mapper instance are created on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single entry added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for binding variable names. Its table is filled when sKeys is first accessed, following
   * Java's class initialization rules, and not when DataBinderMapperImpl itself is loaded.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only entry, which is why convertBrIdToString answers null for every other id.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-resource-id table used by getLayoutId, filled on first access like
   * InnerBrLookup. Its keys are the same tag strings that the helper switches compare against. A
   * tag changed in only one of those places makes getLayoutId and getDataBinder disagree about
   * that layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds one entry per layout, keyed by tag. Its values are resource ids, not local numbers, so
     * it does not mirror INTERNAL_LAYOUT_ID_LOOKUP.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(62);

    static {
      // For example, "layout/activity_acitivity_new_activities_0" maps to
      // R.layout.activity_acitivity_new_activities. getDataBinder called with that resource id
      // accepts a view only if the view carries this same tag.
      sKeys.put("layout/activity_acitivity_new_activities_0", R.layout.activity_acitivity_new_activities);
      sKeys.put("layout/activity_add_dispatch_0", R.layout.activity_add_dispatch);
      sKeys.put("layout/activity_add_inactive_order_0", R.layout.activity_add_inactive_order);
      sKeys.put("layout/activity_change_password_0", R.layout.activity_change_password);
      sKeys.put("layout/activity_client_add_0", R.layout.activity_client_add);
      sKeys.put("layout/activity_client_add_demo_0", R.layout.activity_client_add_demo);
      sKeys.put("layout/activity_client_detail_0", R.layout.activity_client_detail);
      sKeys.put("layout/activity_collateral_files_0", R.layout.activity_collateral_files);
      sKeys.put("layout/activity_collateral_search_0", R.layout.activity_collateral_search);
      sKeys.put("layout/activity_collaterals_0", R.layout.activity_collaterals);
      sKeys.put("layout/activity_confirm_returns_0", R.layout.activity_confirm_returns);
      sKeys.put("layout/activity_demo_slider_0", R.layout.activity_demo_slider);
      sKeys.put("layout/activity_dispatch_detail_0", R.layout.activity_dispatch_detail);
      sKeys.put("layout/activity_employee_profile_0", R.layout.activity_employee_profile);
      sKeys.put("layout/activity_inactive_order_detail_0", R.layout.activity_inactive_order_detail);
      sKeys.put("layout/activity_new_add_0", R.layout.activity_new_add);
      sKeys.put("layout/activity_odometer_detail_0", R.layout.activity_odometer_detail);
      sKeys.put("layout/activity_order_add_0", R.layout.activity_order_add);
      sKeys.put("layout/activity_order_all_list_0", R.layout.activity_order_all_list);
      sKeys.put("layout/activity_order_detail_0", R.layout.activity_order_detail);
      sKeys.put("layout/activity_party_new_order_detail_0", R.layout.activity_party_new_order_detail);
      sKeys.put("layout/activity_party_no_order_detail_0", R.layout.activity_party_no_order_detail);
      sKeys.put("layout/activity_productlist_0", R.layout.activity_productlist);
      sKeys.put("layout/activity_remark_0", R.layout.activity_remark);
      sKeys.put("layout/activity_returns_0", R.layout.activity_returns);
      sKeys.put("layout/activity_returns_add_0", R.layout.activity_returns_add);
      sKeys.put("layout/activity_returns_details_0", R.layout.activity_returns_details);
      sKeys.put("layout/activity_scheme_list_0", R.layout.activity_scheme_list);
      sKeys.put("layout/activity_select_order_no_0", R.layout.activity_select_order_no);
      sKeys.put("layout/claim_list_rv_0", R.layout.claim_list_rv);
      sKeys.put("layout/custom_spinner_0", R.layout.custom_spinner);
      sKeys.put("layout/demo_agree_button_0", R.layout.demo_agree_button);
      sKeys.put("layout/dialog_custom_status_field_change_0", R.layout.dialog_custom_status_field_change);
      sKeys.put("layout/dialog_order_status_change_0", R.layout.dialog_order_status_change);
      sKeys.put("layout/fragment_accounting_detail_0", R.layout.fragment_accounting_detail);
      sKeys.put("layout/fragment_client_overview_0", R.layout.fragment_client_overview);
      sKeys.put("layout/fragment_client_stock_0", R.layout.fragment_client_stock);
      sKeys.put("layout/fragment_confirm_stock_0", R.layout.fragment_confirm_stock);
      sKeys.put("layout/fragment_demo_info_0", R.layout.fragment_demo_info);
      sKeys.put("layout/fragment_login_animation_0", R.layout.fragment_login_animation);
      sKeys.put("layout/fragment_order_active_0", R.layout.fragment_order_active);
      sKeys.put("layout/fragment_order_active_new_0", R.layout.fragment_order_active_new);
      sKeys.put("layout/fragment_order_detail_0", R.layout.fragment_order_detail);
      sKeys.put("layout/fragment_order_dispatch_fragment_0", R.layout.fragment_order_dispatch_fragment);
      sKeys.put("layout/fragment_order_stats_0", R.layout.fragment_order_stats);
      sKeys.put("layout/fragment_select_claim_0", R.layout.fragment_select_claim);
      sKeys.put("layout/item_list_party_files_0", R.layout.item_list_party_files);
      sKeys.put("layout/item_party_image_list_0", R.layout.item_party_image_list);
      sKeys.put("layout/location_check_text_view_0", R.layout.location_check_text_view);
      // rv_collateral_file_item is the last layout served by helper 0. Order in this map does not
      // matter, because lookups go by key, not by position.
      sKeys.put("layout/rv_collateral_file_item_0", R.layout.rv_collateral_file_item);
      sKeys.put("layout/rv_collateral_item_0", R.layout.rv_collateral_item);
      sKeys.put("layout/rv_custom_modules_0", R.layout.rv_custom_modules);
      sKeys.put("layout/rv_file_search_item_0", R.layout.rv_file_search_item);
      sKeys.put("layout/rv_folders_search_item_0", R.layout.rv_folders_search_item);
      sKeys.put("layout/rv_party_files_images_0", R.layout.rv_party_files_images);
      sKeys.put("layout/rv_remark_item_0", R.layout.rv_remark_item);
      sKeys.put("layout/rv_return_product_detail_0", R.layout.rv_return_product_detail);
      sKeys.put("layout/rv_returns_item_0", R.layout.rv_returns_item);
      sKeys.put("layout/rv_returns_product_0", R.layout.rv_returns_product);
      sKeys.put("layout/rv_scheme_list_item_0", R.layout.rv_scheme_list_item);
      sKeys.put("layout/rv_simple_text_0", R.layout.rv_simple_text);
      // Last entry, giving one key for each of the 62 layouts in INTERNAL_LAYOUT_ID_LOOKUP. A
      // layout added there needs a matching tag here, or getLayoutId returns 0 for it.
      sKeys.put("layout/rv_stat_item_0", R.layout.rv_stat_item);
    }
  }
}
