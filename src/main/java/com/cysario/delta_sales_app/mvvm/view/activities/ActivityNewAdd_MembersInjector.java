/*
 * Fills the injected members of ActivityNewAdd: injectMembers sets the support and framework
 * fragment dispatchers through DaggerAppCompatActivity_MembersInjector, then stores the provided
 * Context in the activity's mContext field. Each provider is read on every injectMembers call, and
 * mContext must be visible in this package because it is assigned directly.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.Context;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class ActivityNewAdd_MembersInjector implements MembersInjector<ActivityNewAdd> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  /**
   * Supplies the Context assigned to mContext; which Context it returns depends on how the
   * provider is bound.
   */
  private final Provider<Context> mContextProvider;

  public ActivityNewAdd_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<Context> mContextProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.mContextProvider = mContextProvider;
  }

  /**
   * Static factory equal to calling the constructor with the same three providers.
   */
  public static MembersInjector<ActivityNewAdd> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<Context> mContextProvider) {
    return new ActivityNewAdd_MembersInjector(
        supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, mContextProvider);
  }

  @Override
  public void injectMembers(ActivityNewAdd instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    injectMContext(instance, mContextProvider.get());
  }

  /**
   * Direct field write; nothing here checks for a null Context.
   */
  public static void injectMContext(ActivityNewAdd instance, Context mContext) {
    instance.mContext = mContext;
  }
}
