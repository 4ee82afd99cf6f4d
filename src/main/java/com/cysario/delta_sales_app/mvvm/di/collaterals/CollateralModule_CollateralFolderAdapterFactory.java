/*
 * Creates CollateralFolderAdapter instances through CollateralModule, pulling the Context from its
 * provider only when get() is called. The factory holds no instance itself, so repeated get()
 * calls each make a fresh adapter.
 */
package com.cysario.delta_sales_app.mvvm.di.collaterals;

import android.content.Context;

import com.cysario.delta_sales_app.mvvm.view.adapters.CollateralFolderAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CollateralModule_CollateralFolderAdapterFactory implements Factory<CollateralFolderAdapter> {
  private final CollateralModule module;

  private final Provider<Context> contextProvider;

  public CollateralModule_CollateralFolderAdapterFactory(CollateralModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CollateralFolderAdapter get() {
    // A null adapter from the module method fails fast with NullPointerException rather than
    // reaching callers.
    return Preconditions.checkNotNull(
        module.collateralFolderAdapter(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CollateralModule_CollateralFolderAdapterFactory create(CollateralModule module,
      Provider<Context> contextProvider) {
    return new CollateralModule_CollateralFolderAdapterFactory(module, contextProvider);
  }

  /**
   * Static path for callers that already hold a Context; it bypasses the provider but keeps the
   * null check.
   */
  public static CollateralFolderAdapter proxyCollateralFolderAdapter(CollateralModule instance,
      Context context) {
    return Preconditions.checkNotNull(
        instance.collateralFolderAdapter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
