/*
 * Supplies the ReturnProductDetailAdapter to Dagger by passing the show-Nepali-date flag from its
 * provider into ReturnModule.returnProductDetailAdapter. Unlike the add-adapter factory, it needs
 * no Context, only the flag.
 */
package com.cysario.delta_sales_app.mvvm.di.returns;

import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnProductDetailAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReturnModule_ReturnProductDetailAdapterFactory implements Factory<ReturnProductDetailAdapter> {
  private final ReturnModule module;

  private final Provider<Boolean> showNepaliDateProvider;

  public ReturnModule_ReturnProductDetailAdapterFactory(ReturnModule module,
      Provider<Boolean> showNepaliDateProvider) {
    this.module = module;
    this.showNepaliDateProvider = showNepaliDateProvider;
  }

  @Override
  public ReturnProductDetailAdapter get() {
    // The flag is fetched fresh on each call. A null adapter from the module makes checkNotNull
    // throw NullPointerException with this message instead of handing null to the injection site.
    return Preconditions.checkNotNull(
        module.returnProductDetailAdapter(showNepaliDateProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReturnModule_ReturnProductDetailAdapterFactory create(ReturnModule module,
      Provider<Boolean> showNepaliDateProvider) {
    return new ReturnModule_ReturnProductDetailAdapterFactory(module, showNepaliDateProvider);
  }

  public static ReturnProductDetailAdapter proxyReturnProductDetailAdapter(ReturnModule instance,
      boolean showNepaliDate) {
    // Performs the same null check as get(), for callers that already have a module and a plain
    // boolean.
    return Preconditions.checkNotNull(
        instance.returnProductDetailAdapter(showNepaliDate), "Cannot return null from a non-@Nullable @Provides method");
  }
}
