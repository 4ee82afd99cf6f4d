/*
 * Fills an ActivityReturnHome with the two fragment dispatchers of its Dagger Android base, a
 * Context and the returns list adapter. Each dependency is taken from a Provider stored at
 * construction. injectMembers draws one value from each provider and assigns it through a static
 * setter, and the setters can also be called individually.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnListAdapter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class ActivityReturnHome_MembersInjector implements MembersInjector<ActivityReturnHome> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  /**
   * Its value is what the activity uses for toasts and the list's layout manager.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ReturnListAdapter> adapterProvider;

  public ActivityReturnHome_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<Context> contextProvider,
      Provider<ReturnListAdapter> adapterProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.contextProvider = contextProvider;
    this.adapterProvider = adapterProvider;
  }

  /**
   * Same as the constructor. The Context provider comes before the adapter provider here, the
   * reverse of the order in ActivityReturnAdd's injector.
   */
  public static MembersInjector<ActivityReturnHome> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<Context> contextProvider,
      Provider<ReturnListAdapter> adapterProvider) {
    return new ActivityReturnHome_MembersInjector(
        supportFragmentInjectorProvider,
        frameworkFragmentInjectorProvider,
        contextProvider,
        adapterProvider);
  }

  /**
   * The base-class dispatchers are set before the activity's own fields. A fresh get() is made on
   * each provider every time this runs.
   */
  @Override
  public void injectMembers(ActivityReturnHome instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    injectContext(instance, contextProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  public static void injectContext(ActivityReturnHome instance, Context context) {
    instance.context = context;
  }

  /**
   * The adapter assigned here is the one that initRV attaches to the list and that the ViewModel's
   * data updates.
   */
  public static void injectAdapter(ActivityReturnHome instance, ReturnListAdapter adapter) {
    instance.adapter = adapter;
  }
}
