/*
 * Fills the @Inject fields of ActivityConfirmReturn with values from Providers. The constructor
 * and create only store the five providers. injectMembers then calls get on each one: first the
 * support and framework fragment injectors for the Dagger activity base class, then the adapter,
 * context and Nepali-date flag. The static inject methods assign the activity's fields directly,
 * so those fields must not be private.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnProductDetailAdapter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Holds one Provider per injected value; a fresh get is made on every injectMembers call.
 */
public final class ActivityConfirmReturn_MembersInjector implements MembersInjector<ActivityConfirmReturn> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  private final Provider<ReturnProductDetailAdapter> adapterProvider;

  private final Provider<Context> contextProvider;

  /**
   * Boxed Boolean that is unboxed when passed to injectShowNepaliDate, so a null from this
   * provider would throw a NullPointerException.
   */
  private final Provider<Boolean> showNepaliDateProvider;

  public ActivityConfirmReturn_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<ReturnProductDetailAdapter> adapterProvider,
      Provider<Context> contextProvider,
      Provider<Boolean> showNepaliDateProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.adapterProvider = adapterProvider;
    this.contextProvider = contextProvider;
    this.showNepaliDateProvider = showNepaliDateProvider;
  }

  public static MembersInjector<ActivityConfirmReturn> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<ReturnProductDetailAdapter> adapterProvider,
      Provider<Context> contextProvider,
      Provider<Boolean> showNepaliDateProvider) {
    return new ActivityConfirmReturn_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, adapterProvider, contextProvider, showNepaliDateProvider);
  }

  /**
   * Base-class fragment injectors are set before the activity's own fields; each provider is asked
   * once per call.
   */
  @Override
  public void injectMembers(ActivityConfirmReturn instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    injectAdapter(instance, adapterProvider.get());
    injectContext(instance, contextProvider.get());
    injectShowNepaliDate(instance, showNepaliDateProvider.get());
  }

  /**
   * Plain field assignment with no null check; whatever the provider returns is used as the
   * recycler adapter.
   */
  public static void injectAdapter(ActivityConfirmReturn instance,
      ReturnProductDetailAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectContext(ActivityConfirmReturn instance, Context context) {
    instance.context = context;
  }

  public static void injectShowNepaliDate(ActivityConfirmReturn instance, boolean showNepaliDate) {
    instance.showNepaliDate = showNepaliDate;
  }
}
