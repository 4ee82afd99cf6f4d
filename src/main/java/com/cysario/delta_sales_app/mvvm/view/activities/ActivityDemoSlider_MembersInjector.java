/*
 * Fills ActivityDemoSlider's @Inject fields from Providers. injectMembers first sets the support
 * and framework fragment injectors needed by the DaggerAppCompatActivity base class, then the
 * pager adapter. create is a static factory that only stores the providers. injectAdapter assigns
 * the field directly, so it must not be private.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import androidx.fragment.app.Fragment;

import com.cysario.delta_sales_app.mvvm.view.adapters.FragmentViewPagerAdapter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Only the adapter is specific to this activity; the other two providers serve the Dagger base
 * class.
 */
public final class ActivityDemoSlider_MembersInjector implements MembersInjector<ActivityDemoSlider> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  private final Provider<FragmentViewPagerAdapter> adapterProvider;

  public ActivityDemoSlider_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<FragmentViewPagerAdapter> adapterProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<ActivityDemoSlider> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<FragmentViewPagerAdapter> adapterProvider) {
    return new ActivityDemoSlider_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, adapterProvider);
  }

  /**
   * Each provider's get is called once per injection, in the same order as the fields are
   * declared.
   */
  @Override
  public void injectMembers(ActivityDemoSlider instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * Plain assignment; the activity uses this adapter in initUI, so injection must happen before
   * that runs.
   */
  public static void injectAdapter(ActivityDemoSlider instance, FragmentViewPagerAdapter adapter) {
    instance.adapter = adapter;
  }
}
