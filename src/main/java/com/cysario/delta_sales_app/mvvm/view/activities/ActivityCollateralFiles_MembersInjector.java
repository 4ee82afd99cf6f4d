/*
 * Fills an ActivityCollateralFiles's injected fields: the two fragment dispatching injectors go to
 * the DaggerAppCompatActivity base, then the CollateralFilesAdapter and Context go to the
 * activity's adapter and context fields. create wraps the four providers. injectMembers takes one
 * value from each provider per call and writes the base fields first. The static injectAdapter and
 * injectContext each set one field and can be called on their own.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cysario.delta_sales_app.mvvm.view.adapters.CollateralFilesAdapter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class ActivityCollateralFiles_MembersInjector
    implements MembersInjector<ActivityCollateralFiles> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  /**
   * Its value becomes the adapter that ActivityCollateralFiles attaches to its RecyclerView and
   * refills with full or filtered lists.
   */
  private final Provider<CollateralFilesAdapter> adapterProvider;

  /**
   * Its value is the Context the activity passes to Toast.makeText for error and download
   * messages.
   */
  private final Provider<Context> contextProvider;

  public ActivityCollateralFiles_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<CollateralFilesAdapter> adapterProvider, Provider<Context> contextProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.adapterProvider = adapterProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<ActivityCollateralFiles> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<CollateralFilesAdapter> adapterProvider, Provider<Context> contextProvider) {
    return new ActivityCollateralFiles_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, adapterProvider, contextProvider);
  }

  @Override
  public void injectMembers(ActivityCollateralFiles instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    // The adapter must be in place before the activity's initRV hands it to the RecyclerView;
    // otherwise the list gets a null adapter.
    injectAdapter(instance, adapterProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectAdapter(ActivityCollateralFiles instance,
      CollateralFilesAdapter adapter) {
    instance.adapter = adapter;
  }

  /**
   * Writes the field directly, which works because the activity's context field is
   * package-visible.
   */
  public static void injectContext(ActivityCollateralFiles instance, Context context) {
    instance.context = context;
  }
}
