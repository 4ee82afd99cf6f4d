/*
 * Fills the injected members of ActivityInactiveOrderDetail from four providers. injectMembers
 * first sets the support and framework fragment dispatchers through
 * DaggerAppCompatActivity_MembersInjector, then writes the Nepali-date flag and the Gson instance
 * directly into the activity's fields, which therefore must be visible in this package. Each
 * provider's get is called on every injection, so whether instances are shared depends on how the
 * provider is bound.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class ActivityInactiveOrderDetail_MembersInjector implements MembersInjector<ActivityInactiveOrderDetail> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  /**
   * Supplies a boxed Boolean that injectMembers unboxes, so a null from this provider throws
   * NullPointerException.
   */
  private final Provider<Boolean> showNepaliDateProvider;

  private final Provider<Gson> gsonProvider;

  public ActivityInactiveOrderDetail_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<Boolean> showNepaliDateProvider, Provider<Gson> gsonProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.showNepaliDateProvider = showNepaliDateProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Static factory equal to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<ActivityInactiveOrderDetail> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<Boolean> showNepaliDateProvider, Provider<Gson> gsonProvider) {
    return new ActivityInactiveOrderDetail_MembersInjector(
        supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, showNepaliDateProvider, gsonProvider);
  }

  /**
   * Order matters only for the calls: both fragment dispatchers are set before the activity's own
   * fields.
   */
  @Override
  public void injectMembers(ActivityInactiveOrderDetail instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    injectShowNepaliDate(instance, showNepaliDateProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  /**
   * Public static helper that sets one field without touching the others, usable apart from
   * injectMembers.
   */
  public static void injectShowNepaliDate(ActivityInactiveOrderDetail instance,
      boolean showNepaliDate) {
    instance.showNepaliDate = showNepaliDate;
  }

  public static void injectGson(ActivityInactiveOrderDetail instance, Gson gson) {
    instance.gson = gson;
  }
}
