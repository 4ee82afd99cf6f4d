/*
 * Wraps CollateralModule.getCollateralFilesRepo as a Factory, so a component can obtain a
 * CollateralFilesRepo by pulling a Context from its provider at request time. On its own it
 * creates a new repository per get(); DaggerCollateralComponent wraps it in DoubleCheck to keep
 * one.
 */
package com.cysario.delta_sales_app.mvvm.di.collaterals;

import android.content.Context;

import com.cysario.delta_sales_app.mvvm.Repository.CollateralFilesRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CollateralModule_GetCollateralFilesRepoFactory implements Factory<CollateralFilesRepo> {
  private final CollateralModule module;

  private final Provider<Context> contextProvider;

  public CollateralModule_GetCollateralFilesRepoFactory(CollateralModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CollateralFilesRepo get() {
    // A null repository from the module is rejected with NullPointerException.
    return Preconditions.checkNotNull(
        module.getCollateralFilesRepo(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CollateralModule_GetCollateralFilesRepoFactory create(CollateralModule module,
      Provider<Context> contextProvider) {
    return new CollateralModule_GetCollateralFilesRepoFactory(module, contextProvider);
  }

  /**
   * Direct call with a caller-supplied Context, under the same null rule.
   */
  public static CollateralFilesRepo proxyGetCollateralFilesRepo(CollateralModule instance,
      Context context) {
    return Preconditions.checkNotNull(
        instance.getCollateralFilesRepo(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
