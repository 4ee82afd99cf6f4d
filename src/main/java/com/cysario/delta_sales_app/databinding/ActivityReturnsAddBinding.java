/*
 * Exposes seventeen views of the add-returns screen as final, non-null fields. These cover order
 * search, client info, category and product lists, a total amount field and a submit button. The
 * ActivityReturnsAddBindingImpl subclass collects these views by ID. It feeds them to the
 * protected constructor in parameter order, and the constructor stores each in its field. The
 * static inflate and bind overloads fill in the default component when none is given. They then
 * inflate R.layout.activity_returns_add or look up the binding of a view already built from it.
 */
package com.cysario.delta_sales_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.google.android.material.appbar.AppBarLayout;

public abstract class ActivityReturnsAddBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final EditText etTotalAmt;

  /**
   * A Guideline only positions siblings in a ConstraintLayout and draws nothing; it is held here
   * like any other view with an ID.
   */
  @NonNull
  public final Guideline glm;

  @NonNull
  public final ImageButton ibCancelParty;

  @NonNull
  public final ImageButton ibOrderNoSearch;

  @NonNull
  public final LinearLayout llClient;

  /**
   * Two LinearLayoutCompat containers come from different slots: llOrderNo from slot 4, and
   * llOrderSearch from slot 3, which is its enclosing order search row.
   */
  @NonNull
  public final LinearLayoutCompat llOrderNo;

  @NonNull
  public final LinearLayoutCompat llOrderSearch;

  /**
   * Both lists share the RecyclerView type, so nothing at compile time keeps rvCategory (slot 12)
   * and rvProduct (slot 14) from being confused.
   */
  @NonNull
  public final RecyclerView rvCategory;

  @NonNull
  public final RecyclerView rvProduct;

  @NonNull
  public final CardView searchHolder;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Button submitreturns;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvClientInfo;

  @NonNull
  public final TextView tvOrderNo;

  protected ActivityReturnsAddBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, EditText etTotalAmt, Guideline glm, ImageButton ibCancelParty,
      ImageButton ibOrderNoSearch, LinearLayout llClient, LinearLayoutCompat llOrderNo,
      LinearLayoutCompat llOrderSearch, RecyclerView rvCategory, RecyclerView rvProduct,
      CardView searchHolder, SearchView searchView, Button submitreturns,
      SwipeRefreshLayout swipeRefreshLayout, Toolbar toolbar, TextView tvClientInfo,
      TextView tvOrderNo) {
    // The local field count is forwarded as received; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    // Each argument lines up with a parameter by position. The subclass passes slot 1
    // (R.id.appbar) first and slot 15 (R.id.etTotalAmt) second, so reordering these parameters
    // without reordering the super call there would mis-bind views.
    this.appbar = appbar;
    this.etTotalAmt = etTotalAmt;
    this.glm = glm;
    this.ibCancelParty = ibCancelParty;
    this.ibOrderNoSearch = ibOrderNoSearch;
    this.llClient = llClient;
    this.llOrderNo = llOrderNo;
    this.llOrderSearch = llOrderSearch;
    this.rvCategory = rvCategory;
    this.rvProduct = rvProduct;
    this.searchHolder = searchHolder;
    this.searchView = searchView;
    this.submitreturns = submitreturns;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
    this.tvClientInfo = tvClientInfo;
    this.tvOrderNo = tvOrderNo;
  }

  @NonNull
  public static ActivityReturnsAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; attachToRoot decides whether the inflated layout is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReturnsAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityReturnsAddBinding>inflateInternal(inflater, R.layout.activity_returns_add, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReturnsAddBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must place the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReturnsAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityReturnsAddBinding>inflateInternal(inflater, R.layout.activity_returns_add, null, false, component);
  }

  public static ActivityReturnsAddBinding bind(@NonNull View view) {
    // Looks up the binding of a view inflated from activity_returns_add, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReturnsAddBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is sound only because the layout ID passed is activity_returns_add.
    return (ActivityReturnsAddBinding)bind(component, view, R.layout.activity_returns_add);
  }
}
