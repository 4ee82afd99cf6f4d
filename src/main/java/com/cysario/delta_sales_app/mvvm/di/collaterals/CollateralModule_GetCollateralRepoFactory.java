/*
 * Turns CollateralModule.getCollateralRepo into a Factory for CollateralRepo, the only collateral
 * repository that needs both a Volley RequestQueue and a Context. Both come from providers read on
 * each get(); in DaggerCollateralComponent they forward to AppComponent and the factory sits
 * inside DoubleCheck, so it runs once per component.
 */
package com.cysario.delta_sales_app.mvvm.di.collaterals;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.CollateralRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CollateralModule_GetCollateralRepoFactory implements Factory<CollateralRepo> {
  private final CollateralModule module;

  private final Provider<RequestQueue> requestQueueProvider;

  private final Provider<Context> contextProvider;

  public CollateralModule_GetCollateralRepoFactory(
      CollateralModule module,
      Provider<RequestQueue> requestQueueProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.requestQueueProvider = requestQueueProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CollateralRepo get() {
    // The queue provider is asked before the context provider, matching the module's parameter
    // order; a null repository throws NullPointerException.
    return Preconditions.checkNotNull(
        module.getCollateralRepo(requestQueueProvider.get(), contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CollateralModule_GetCollateralRepoFactory create(CollateralModule module,
      Provider<RequestQueue> requestQueueProvider, Provider<Context> contextProvider) {
    return new CollateralModule_GetCollateralRepoFactory(module, requestQueueProvider, contextProvider);
  }

  /**
   * Takes the queue and context already resolved, skipping both providers.
   */
  public static CollateralRepo proxyGetCollateralRepo(CollateralModule instance,
      RequestQueue queue, Context context) {
    return Preconditions.checkNotNull(
        instance.getCollateralRepo(queue, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
