/*
 * Supplies a ReturnsRepo by calling ReturnModule.returnsRepo with a RequestQueue and a Context, in
 * that order. This matches the module method, which takes the queue first. Each get() resolves
 * both providers anew and rejects a null result.
 */
package com.cysario.delta_sales_app.mvvm.di.returns;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.ReturnsRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReturnModule_ReturnsRepoFactory implements Factory<ReturnsRepo> {
  private final ReturnModule module;

  private final Provider<RequestQueue> requestQueueProvider;

  private final Provider<Context> contextProvider;

  /**
   * The constructor order mirrors returnsRepo's parameter order, and create passes its arguments
   * straight through. Because the two provider types differ, a swapped order would fail to compile
   * rather than mix them up.
   */
  public ReturnModule_ReturnsRepoFactory(ReturnModule module,
      Provider<RequestQueue> requestQueueProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.requestQueueProvider = requestQueueProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ReturnsRepo get() {
    // Both dependencies are fetched on every call. A null repository from the module throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.returnsRepo(requestQueueProvider.get(), contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReturnModule_ReturnsRepoFactory create(ReturnModule module,
      Provider<RequestQueue> requestQueueProvider, Provider<Context> contextProvider) {
    return new ReturnModule_ReturnsRepoFactory(module, requestQueueProvider, contextProvider);
  }

  public static ReturnsRepo proxyReturnsRepo(ReturnModule instance, RequestQueue requestQueue,
      Context context) {
    return Preconditions.checkNotNull(
        instance.returnsRepo(requestQueue, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
