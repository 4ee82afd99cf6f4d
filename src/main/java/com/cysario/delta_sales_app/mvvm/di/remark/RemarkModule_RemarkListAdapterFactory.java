/*
 * Factory for RemarkListAdapter. get() pulls a context and the Nepali-date flag from its two
 * providers, passes them to RemarkModule.remarkListAdapter and fails fast on a null result. The
 * static create method builds the factory, and the proxy method calls the module with values
 * already in hand, applying the same check.
 */
package com.cysario.delta_sales_app.mvvm.di.remark;

import android.content.Context;

import com.cysario.delta_sales_app.mvvm.view.adapters.RemarkListAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemarkModule_RemarkListAdapterFactory implements Factory<RemarkListAdapter> {
  private final RemarkModule module;

  private final Provider<Context> contextProvider;

  /**
   * Yields a boxed Boolean that is unboxed when passed to the module method, so a null from this
   * provider would throw NullPointerException.
   */
  private final Provider<Boolean> showNepaliDateProvider;

  public RemarkModule_RemarkListAdapterFactory(
      RemarkModule module,
      Provider<Context> contextProvider,
      Provider<Boolean> showNepaliDateProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.showNepaliDateProvider = showNepaliDateProvider;
  }

  @Override
  public RemarkListAdapter get() {
    // Reads the context first, then the flag, and builds a new adapter on every call unless the
    // caller wraps this factory in a caching provider.
    return Preconditions.checkNotNull(
        module.remarkListAdapter(contextProvider.get(), showNepaliDateProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RemarkModule_RemarkListAdapterFactory create(
      RemarkModule module,
      Provider<Context> contextProvider,
      Provider<Boolean> showNepaliDateProvider) {
    return new RemarkModule_RemarkListAdapterFactory(module, contextProvider, showNepaliDateProvider);
  }

  /**
   * Lets callers skip the providers while keeping the non-null guarantee.
   */
  public static RemarkListAdapter proxyRemarkListAdapter(
      RemarkModule instance,
      Context context,
      boolean showNepaliDate) {
    return Preconditions.checkNotNull(
        instance.remarkListAdapter(context, showNepaliDate),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
