/*
 * Fills an ActivityCollaterals's injected fields: two fragment dispatching injectors for the
 * DaggerAppCompatActivity base, then the CollateralFolderAdapter and Context for the activity
 * itself. create wraps the four providers. injectMembers calls get() on each provider per call and
 * writes the base fields first. The static injectAdapter and injectContext each set one field
 * directly and can be used without providers.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cysario.delta_sales_app.mvvm.view.adapters.CollateralFolderAdapter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class ActivityCollaterals_MembersInjector
    implements MembersInjector<ActivityCollaterals> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  /**
   * Its value is the adapter the activity lays out in a two-column grid and refills from each
   * folder list.
   */
  private final Provider<CollateralFolderAdapter> adapterProvider;

  /**
   * Context the activity uses for toasts, the internet check and the Intent that opens
   * ActivitySearchCollateral.
   */
  private final Provider<Context> contextProvider;

  public ActivityCollaterals_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<CollateralFolderAdapter> adapterProvider, Provider<Context> contextProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.adapterProvider = adapterProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<ActivityCollaterals> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<CollateralFolderAdapter> adapterProvider, Provider<Context> contextProvider) {
    return new ActivityCollaterals_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, adapterProvider, contextProvider);
  }

  @Override
  public void injectMembers(ActivityCollaterals instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    // Adapter and context are written only after both base-class injectors; each provider's get()
    // runs once per injection.
    injectAdapter(instance, adapterProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectAdapter(ActivityCollaterals instance, CollateralFolderAdapter adapter) {
    instance.adapter = adapter;
  }

  /**
   * Direct field writes like this need the activity's fields to be non-private, which sharing the
   * package allows.
   */
  public static void injectContext(ActivityCollaterals instance, Context context) {
    instance.context = context;
  }
}
