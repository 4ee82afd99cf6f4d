/*
 * Assigns the dependencies of an ActivityRemarkList from four providers. The constructor and the
 * static create factory only store the providers. injectMembers takes one value from each provider
 * and writes it into the activity: first the two fragment injectors, through the
 * DaggerAppCompatActivity injector helpers, then the context and the RemarkListAdapter. The two
 * static inject methods set one field each, so a single field can be filled without the others.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cysario.delta_sales_app.mvvm.view.adapters.RemarkListAdapter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class ActivityRemarkList_MembersInjector implements MembersInjector<ActivityRemarkList> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<RemarkListAdapter> adapterProvider;

  public ActivityRemarkList_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<Context> mContextProvider,
      Provider<RemarkListAdapter> adapterProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.mContextProvider = mContextProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<ActivityRemarkList> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<Context> mContextProvider,
      Provider<RemarkListAdapter> adapterProvider) {
    return new ActivityRemarkList_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, mContextProvider, adapterProvider);
  }

  @Override
  public void injectMembers(ActivityRemarkList instance) {
    // The inherited fragment injectors are filled before this class's own fields, so the base
    // class has its dispatchers by the time the activity's fields are set.
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * Writes the field directly, so mContext and adapter in ActivityRemarkList must be visible to
   * this package.
   */
  public static void injectMContext(ActivityRemarkList instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectAdapter(ActivityRemarkList instance, RemarkListAdapter adapter) {
    instance.adapter = adapter;
  }
}
