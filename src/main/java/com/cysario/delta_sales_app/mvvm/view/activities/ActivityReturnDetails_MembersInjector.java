/*
 * Fills an ActivityReturnDetails with the two fragment dispatchers of its Dagger Android base, its
 * product detail adapter and the boolean that selects Nepali date display. The providers are
 * stored at construction. injectMembers draws one value from each provider and writes it through a
 * static setter, and each setter can also be used alone to set one field.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import androidx.fragment.app.Fragment;

import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnProductDetailAdapter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class ActivityReturnDetails_MembersInjector implements MembersInjector<ActivityReturnDetails> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  private final Provider<ReturnProductDetailAdapter> adapterProvider;

  /**
   * Its Boolean is unboxed for injectShowNepaliDate, so a null value would throw at injection
   * time.
   */
  private final Provider<Boolean> showNepaliDateProvider;

  public ActivityReturnDetails_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<ReturnProductDetailAdapter> adapterProvider,
      Provider<Boolean> showNepaliDateProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.adapterProvider = adapterProvider;
    this.showNepaliDateProvider = showNepaliDateProvider;
  }

  /**
   * Same as the constructor. Arguments must keep this order because they are passed through
   * positionally.
   */
  public static MembersInjector<ActivityReturnDetails> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<ReturnProductDetailAdapter> adapterProvider,
      Provider<Boolean> showNepaliDateProvider) {
    return new ActivityReturnDetails_MembersInjector(
        supportFragmentInjectorProvider,
        frameworkFragmentInjectorProvider,
        adapterProvider,
        showNepaliDateProvider);
  }

  /**
   * The base-class dispatchers are set first, then the detail adapter and the date flag. Each
   * write is a plain field assignment, and a fresh get() is made on every call.
   */
  @Override
  public void injectMembers(ActivityReturnDetails instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    injectAdapter(instance, adapterProvider.get());
    injectShowNepaliDate(instance, showNepaliDateProvider.get());
  }

  public static void injectAdapter(ActivityReturnDetails instance,
      ReturnProductDetailAdapter adapter) {
    instance.adapter = adapter;
  }

  /**
   * Sets the flag that getReturnsInfo reads to decide between the raw date string and the
   * NepaliEngDate lookup.
   */
  public static void injectShowNepaliDate(ActivityReturnDetails instance, boolean showNepaliDate) {
    instance.showNepaliDate = showNepaliDate;
  }
}
