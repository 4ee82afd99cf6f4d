/*
 * Produces CollateralSearchAdapter objects by resolving an ActivitySearchCollateral from the
 * injected provider and handing it to CollateralModule.collateralSearchAdapter. The module and
 * provider are fixed at construction and nothing is stored between calls, so each get() yields a
 * new adapter.
 */
package com.cysario.delta_sales_app.mvvm.di.collaterals;

import com.cysario.delta_sales_app.mvvm.view.activities.ActivitySearchCollateral;
import com.cysario.delta_sales_app.mvvm.view.adapters.CollateralSearchAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CollateralModule_CollateralSearchAdapterFactory implements Factory<CollateralSearchAdapter> {
  private final CollateralModule module;

  private final Provider<ActivitySearchCollateral> activitySearchCollateralProvider;

  public CollateralModule_CollateralSearchAdapterFactory(CollateralModule module,
      Provider<ActivitySearchCollateral> activitySearchCollateralProvider) {
    this.module = module;
    this.activitySearchCollateralProvider = activitySearchCollateralProvider;
  }

  @Override
  public CollateralSearchAdapter get() {
    // The provider is asked first, then the module method runs; if the module returns null,
    // Preconditions throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.collateralSearchAdapter(activitySearchCollateralProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CollateralModule_CollateralSearchAdapterFactory create(CollateralModule module,
      Provider<ActivitySearchCollateral> activitySearchCollateralProvider) {
    return new CollateralModule_CollateralSearchAdapterFactory(module, activitySearchCollateralProvider);
  }

  /**
   * Same construction and null check as get(), but the caller supplies the activity directly
   * instead of going through a Provider.
   */
  public static CollateralSearchAdapter proxyCollateralSearchAdapter(CollateralModule instance,
      ActivitySearchCollateral activity) {
    return Preconditions.checkNotNull(
        instance.collateralSearchAdapter(activity),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
