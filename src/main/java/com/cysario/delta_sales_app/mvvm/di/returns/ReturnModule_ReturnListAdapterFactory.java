/*
 * Factory for ReturnListAdapter. get() pulls a context and the boxed Nepali-date flag from its two
 * providers, passes them to ReturnModule.returnListAdapter and throws on a null result. The static
 * create method builds the factory, and the proxy method calls the module with values already in
 * hand, applying the same check.
 */
package com.cysario.delta_sales_app.mvvm.di.returns;

import android.content.Context;

import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnListAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReturnModule_ReturnListAdapterFactory implements Factory<ReturnListAdapter> {
  private final ReturnModule module;

  private final Provider<Context> contextProvider;

  /**
   * Must yield a non-null Boolean, because it is unboxed into the module's primitive parameter; a
   * null would throw NullPointerException.
   */
  private final Provider<Boolean> showNepaliDateProvider;

  public ReturnModule_ReturnListAdapterFactory(
      ReturnModule module,
      Provider<Context> contextProvider,
      Provider<Boolean> showNepaliDateProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.showNepaliDateProvider = showNepaliDateProvider;
  }

  @Override
  public ReturnListAdapter get() {
    // Providers are read in parameter order, context then flag, and each call builds a new adapter
    // unless a caching wrapper memoizes it.
    return Preconditions.checkNotNull(
        module.returnListAdapter(contextProvider.get(), showNepaliDateProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReturnModule_ReturnListAdapterFactory create(
      ReturnModule module,
      Provider<Context> contextProvider,
      Provider<Boolean> showNepaliDateProvider) {
    return new ReturnModule_ReturnListAdapterFactory(module, contextProvider, showNepaliDateProvider);
  }

  /**
   * Takes a primitive flag, so no unboxing can fail on this path.
   */
  public static ReturnListAdapter proxyReturnListAdapter(
      ReturnModule instance,
      Context context,
      boolean showNepaliDate) {
    return Preconditions.checkNotNull(
        instance.returnListAdapter(context, showNepaliDate),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
