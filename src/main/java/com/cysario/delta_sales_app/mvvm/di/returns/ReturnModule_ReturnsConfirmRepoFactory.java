/*
 * Supplies a ReturnsConfirmRepo to Dagger from ReturnModule.returnsConfirmRepo, handing it a
 * Context and a Volley RequestQueue. Both come from providers at call time. The factory keeps no
 * instance of its own. Whether the repository or queue is shared therefore depends on how those
 * bindings are scoped, not on this class.
 */
package com.cysario.delta_sales_app.mvvm.di.returns;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.ReturnsConfirmRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReturnModule_ReturnsConfirmRepoFactory implements Factory<ReturnsConfirmRepo> {
  private final ReturnModule module;

  private final Provider<Context> contextProvider;

  /**
   * This Volley queue is passed on to the repository, and its provider is only queried inside
   * get().
   */
  private final Provider<RequestQueue> requestQueueProvider;

  public ReturnModule_ReturnsConfirmRepoFactory(ReturnModule module,
      Provider<Context> contextProvider, Provider<RequestQueue> requestQueueProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.requestQueueProvider = requestQueueProvider;
  }

  @Override
  public ReturnsConfirmRepo get() {
    // A null repository from the module makes checkNotNull throw NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.returnsConfirmRepo(contextProvider.get(), requestQueueProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReturnModule_ReturnsConfirmRepoFactory create(ReturnModule module,
      Provider<Context> contextProvider, Provider<RequestQueue> requestQueueProvider) {
    return new ReturnModule_ReturnsConfirmRepoFactory(module, contextProvider, requestQueueProvider);
  }

  public static ReturnsConfirmRepo proxyReturnsConfirmRepo(ReturnModule instance, Context context,
      RequestQueue requestQueue) {
    // Runs the same null check as get(), for callers holding a module, a Context and a queue
    // directly.
    return Preconditions.checkNotNull(
        instance.returnsConfirmRepo(context, requestQueue), "Cannot return null from a non-@Nullable @Provides method");
  }
}
