/*
 * Supplies CollateralSearchRepo through CollateralModule.getCollateralSearchRepo, with the Context
 * drawn from its provider when get() runs. No caching happens here; DaggerCollateralComponent
 * wraps this factory in DoubleCheck so its search repository is built once.
 */
package com.cysario.delta_sales_app.mvvm.di.collaterals;

import android.content.Context;

import com.cysario.delta_sales_app.mvvm.Repository.CollateralSearchRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CollateralModule_GetCollateralSearchRepoFactory implements Factory<CollateralSearchRepo> {
  private final CollateralModule module;

  private final Provider<Context> contextProvider;

  public CollateralModule_GetCollateralSearchRepoFactory(CollateralModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CollateralSearchRepo get() {
    // If the module hands back null, the call fails with NullPointerException and the message
    // below instead of returning it.
    return Preconditions.checkNotNull(
        module.getCollateralSearchRepo(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CollateralModule_GetCollateralSearchRepoFactory create(CollateralModule module,
      Provider<Context> contextProvider) {
    return new CollateralModule_GetCollateralSearchRepoFactory(module, contextProvider);
  }

  /**
   * Bypasses the Provider; the caller passes the Context.
   */
  public static CollateralSearchRepo proxyGetCollateralSearchRepo(CollateralModule instance,
      Context context) {
    return Preconditions.checkNotNull(
        instance.getCollateralSearchRepo(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
