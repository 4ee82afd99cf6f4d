/*
 * Fills the injected members of ActivitySearchCollateral: first the two fragment injectors that
 * the Dagger activity base holds, then the adapter and context fields. The constructor and create
 * only store the providers. Each injectMembers call asks every provider for one value, so nothing
 * is fetched before injection.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cysario.delta_sales_app.mvvm.view.adapters.CollateralSearchAdapter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class ActivitySearchCollateral_MembersInjector implements MembersInjector<ActivitySearchCollateral> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  private final Provider<CollateralSearchAdapter> adapterProvider;

  private final Provider<Context> contextProvider;

  public ActivitySearchCollateral_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<CollateralSearchAdapter> adapterProvider, Provider<Context> contextProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.adapterProvider = adapterProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<ActivitySearchCollateral> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<CollateralSearchAdapter> adapterProvider, Provider<Context> contextProvider) {
    return new ActivitySearchCollateral_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, adapterProvider, contextProvider);
  }

  @Override
  public void injectMembers(ActivitySearchCollateral instance) {
    // The base-class fragment injectors are set before the subclass's own fields, the same order
    // in which the superclass is injected.
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    injectAdapter(instance, adapterProvider.get());
    injectContext(instance, contextProvider.get());
  }

  /**
   * Assigns the field directly. This works because this class is in the same package and the
   * activity's adapter and context fields are not private.
   */
  public static void injectAdapter(ActivitySearchCollateral instance,
      CollateralSearchAdapter adapter) {
    instance.adapter = adapter;
  }

  /**
   * Writes the context field read by the activity's toasts, in the same way as injectAdapter.
   */
  public static void injectContext(ActivitySearchCollateral instance, Context context) {
    instance.context = context;
  }
}
