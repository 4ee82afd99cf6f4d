/*
 * Builds a CollateralFilesAdapter on demand by asking its activity provider for an
 * ActivityCollateralFiles and passing it to CollateralModule.collateralFilesAdapter. No instance
 * is cached here, so each get() call creates a new adapter unless the factory is wrapped by a
 * caching provider.
 */
package com.cysario.delta_sales_app.mvvm.di.collaterals;

import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollateralFiles;
import com.cysario.delta_sales_app.mvvm.view.adapters.CollateralFilesAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CollateralModule_CollateralFilesAdapterFactory implements Factory<CollateralFilesAdapter> {
  private final CollateralModule module;

  private final Provider<ActivityCollateralFiles> activityCollateralFilesProvider;

  public CollateralModule_CollateralFilesAdapterFactory(
      CollateralModule module,
      Provider<ActivityCollateralFiles> activityCollateralFilesProvider) {
    this.module = module;
    this.activityCollateralFilesProvider = activityCollateralFilesProvider;
  }

  @Override
  public CollateralFilesAdapter get() {
    // The activity is fetched only now, at call time; a null result from the module throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.collateralFilesAdapter(activityCollateralFilesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CollateralModule_CollateralFilesAdapterFactory create(CollateralModule module,
      Provider<ActivityCollateralFiles> activityCollateralFilesProvider) {
    return new CollateralModule_CollateralFilesAdapterFactory(module, activityCollateralFilesProvider);
  }

  /**
   * Skips the providers and calls the module with an activity already in hand, keeping the same
   * null check.
   */
  public static CollateralFilesAdapter proxyCollateralFilesAdapter(CollateralModule instance,
      ActivityCollateralFiles activity) {
    return Preconditions.checkNotNull(
        instance.collateralFilesAdapter(activity),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
