/*
 * Wraps PerformanceModule.adapter as a Factory. Each get() resolves the activity from its
 * provider, calls the module method and rejects a null result. The static create method builds the
 * factory, and the proxy method calls the module directly with an activity the caller already
 * holds.
 */
package com.cysario.delta_sales_app.mvvm.di.performance;

import com.cysario.delta_sales_app.adapter.ViewPagerAdapter;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityPerformanceReport;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PerformanceModule_AdapterFactory implements Factory<ViewPagerAdapter> {
  private final PerformanceModule module;

  private final Provider<ActivityPerformanceReport> contextProvider;

  public PerformanceModule_AdapterFactory(
      PerformanceModule module, Provider<ActivityPerformanceReport> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ViewPagerAdapter get() {
    // Nothing is cached here, so each call builds a new adapter; keeping one instance per scope is
    // up to whoever wraps this factory.
    return Preconditions.checkNotNull(
        module.adapter(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PerformanceModule_AdapterFactory create(
      PerformanceModule module, Provider<ActivityPerformanceReport> contextProvider) {
    return new PerformanceModule_AdapterFactory(module, contextProvider);
  }

  /**
   * Same null check as get(), but without the provider lookup.
   */
  public static ViewPagerAdapter proxyAdapter(
      PerformanceModule instance, ActivityPerformanceReport context) {
    return Preconditions.checkNotNull(
        instance.adapter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
