/*
 * Fills an ActivityAddInactiveOrder's injected fields from four providers: two fragment
 * dispatching injectors for the DaggerAppCompatActivity base, a Boolean flag and a Gson instance.
 * create only wraps the providers. injectMembers calls get() on each provider at injection time
 * and writes the base-class injectors before the activity's own fields. The static inject methods
 * each write one field directly, so they also work without a provider.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class ActivityAddInactiveOrder_MembersInjector
    implements MembersInjector<ActivityAddInactiveOrder> {
  /**
   * Supplies the support-library fragment injector; the next field supplies the one for framework
   * android.app.Fragment.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  private final Provider<Boolean> showNepaliDateProvider;

  private final Provider<Gson> gsonProvider;

  public ActivityAddInactiveOrder_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<Boolean> showNepaliDateProvider, Provider<Gson> gsonProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.showNepaliDateProvider = showNepaliDateProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<ActivityAddInactiveOrder> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<Boolean> showNepaliDateProvider, Provider<Gson> gsonProvider) {
    return new ActivityAddInactiveOrder_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, showNepaliDateProvider, gsonProvider);
  }

  @Override
  public void injectMembers(ActivityAddInactiveOrder instance) {
    // get() is called once per injectMembers call, so a provider that builds new objects gives
    // each activity instance its own.
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    // The Boolean from the provider is unboxed into the boolean parameter, so a null value would
    // throw NullPointerException here.
    injectShowNepaliDate(instance, showNepaliDateProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectShowNepaliDate(ActivityAddInactiveOrder instance,
      boolean showNepaliDate) {
    // Direct assignment compiles only because the activity field is not private and this class is
    // in the same package.
    instance.showNepaliDate = showNepaliDate;
  }

  public static void injectGson(ActivityAddInactiveOrder instance, Gson gson) {
    instance.gson = gson;
  }
}
