/*
 * Builds the ReturnProductAddAdapter for Dagger by calling ReturnModule.returnProductAdapter with
 * a Context and the show-Nepali-date flag. Both values are taken from their providers each time
 * get() runs. The static create method is how a component wires up an instance. The proxy method
 * calls the module directly with plain arguments instead of providers.
 */
package com.cysario.delta_sales_app.mvvm.di.returns;

import android.content.Context;

import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnProductAddAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReturnModule_ReturnProductAdapterFactory implements Factory<ReturnProductAddAdapter> {
  private final ReturnModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Boolean> showNepaliDateProvider;

  public ReturnModule_ReturnProductAdapterFactory(ReturnModule module,
      Provider<Context> contextProvider, Provider<Boolean> showNepaliDateProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.showNepaliDateProvider = showNepaliDateProvider;
  }

  @Override
  public ReturnProductAddAdapter get() {
    // Both providers are read on every call, and this factory caches nothing. If the module
    // returns null, checkNotNull throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.returnProductAdapter(contextProvider.get(), showNepaliDateProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReturnModule_ReturnProductAdapterFactory create(ReturnModule module,
      Provider<Context> contextProvider, Provider<Boolean> showNepaliDateProvider) {
    return new ReturnModule_ReturnProductAdapterFactory(module, contextProvider, showNepaliDateProvider);
  }

  public static ReturnProductAddAdapter proxyReturnProductAdapter(ReturnModule instance,
      Context context, boolean showNepaliDate) {
    // Applies the same null check as get(), for callers that hold a module instance and plain
    // values rather than providers.
    return Preconditions.checkNotNull(
        instance.returnProductAdapter(context, showNepaliDate), "Cannot return null from a non-@Nullable @Provides method");
  }
}
